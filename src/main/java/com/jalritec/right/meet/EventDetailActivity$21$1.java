/*
 * Posted after a successful join request; it redraws the join state from isResponse and refreshes
 * the replies.
 */
package com.jalritec.right.meet;

class EventDetailActivity$21$1 implements Runnable {

    EventDetailActivity$21$1(EventDetailActivity$21 outer) {
        owner = outer;
    }

    @Override
    public void run()
    {
        owner.activity.updateResponseState(owner.activity.isResponse);
        owner.activity.notifyReplyChanged();
    }

    final EventDetailActivity$21 owner;
}
