/*
 * Refreshes the reply list first and then the displayed reply count.
 */
package com.jalritec.right.meet;

class EventDetailActivity$22 implements Runnable {

    EventDetailActivity$22(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.notifyReplyChanged();
        activity.updateReplyCount();
    }

    final EventDetailActivity activity;
}
