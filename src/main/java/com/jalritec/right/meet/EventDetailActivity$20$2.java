package com.jalritec.right.meet;

/**
 * Makes the join button clickable again once a leave request has returned, whatever its outcome.
 */
class EventDetailActivity$20$2 implements Runnable {

    EventDetailActivity$20$2(EventDetailActivity$20 outer) {
        owner = outer;
    }

    @Override
    public void run()
    {
        owner.activity.joinButton.setClickable(true);
    }

    final EventDetailActivity$20 owner;
}
