package com.jalritec.right.meet.feed;

class MeetFeedFragment$26 implements Runnable {
    final MeetFeedFragment fragment;

    MeetFeedFragment$26(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Shows the nearby footer again; 0 is View.VISIBLE.
     */
    public final void run() {
        this.fragment.nearbyFooter.setVisibility(0);
    }
}
