package com.jalritec.right.meet;

/**
 * Makes the join button clickable again once a join request has returned, whatever its outcome.
 */
class EventDetailActivity$21$2 implements Runnable {

    EventDetailActivity$21$2(EventDetailActivity$21 outer) {
        owner = outer;
    }

    @Override
    public void run()
    {
        owner.activity.joinButton.setClickable(true);
    }

    final EventDetailActivity$21 owner;
}
