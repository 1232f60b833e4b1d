package com.jalritec.right.meet.feed;

import android.view.View;

class MeetFeedFragment$25 implements Runnable {
    final MeetFeedFragment fragment;

    MeetFeedFragment$25(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Hides the nearby footer, so it takes no space.
     */
    public final void run() {
        this.fragment.nearbyFooter.setVisibility(View.GONE);
    }
}
