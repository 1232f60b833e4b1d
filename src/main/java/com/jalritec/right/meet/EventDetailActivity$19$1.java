package com.jalritec.right.meet;

/**
 * Posted to the UI thread so the list refresh runs there.
 */
class EventDetailActivity$19$1 implements Runnable {

    EventDetailActivity$19$1(EventDetailActivity$19 outer) {
        owner = outer;
    }

    @Override
    public void run()
    {
        owner.activity.updateReplyList();
    }

    final EventDetailActivity$19 owner;
}
