package com.jalritec.right.meet.feed;

import android.view.View;

class MeetFeedFragment$27 implements Runnable {
    final MeetFeedFragment fragment;

    MeetFeedFragment$27(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Hides the nearby header, so it takes no space.
     */
    public final void run() {
        this.fragment.nearbyHeader.setVisibility(View.GONE);
    }
}
