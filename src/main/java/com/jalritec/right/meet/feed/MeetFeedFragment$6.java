package com.jalritec.right.meet.feed;

/**
 * Runnable that ends the nearby list's refresh state when no location could be had.
 */
class MeetFeedFragment$6 implements Runnable {
    final MeetFeedFragment fragment;

    MeetFeedFragment$6(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        this.fragment.nearbyList.scheduleCollapse();
    }
}
