/*
 * Posted after a successful leave request; it redraws the join state from isResponse and refreshes
 * the replies.
 */
package com.jalritec.right.meet;

class EventDetailActivity$20$1 implements Runnable {

    EventDetailActivity$20$1(EventDetailActivity$20 outer) {
        owner = outer;
    }

    @Override
    public void run()
    {
        owner.activity.updateResponseState(owner.activity.isResponse);
        owner.activity.notifyReplyChanged();
    }

    final EventDetailActivity$20 owner;
}
