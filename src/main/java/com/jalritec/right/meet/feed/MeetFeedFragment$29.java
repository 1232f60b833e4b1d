package com.jalritec.right.meet.feed;

import android.view.View;

class MeetFeedFragment$29 implements Runnable {
    final MeetFeedFragment fragment;

    MeetFeedFragment$29(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Hides the friend header, so it takes no space.
     */
    public final void run() {
        this.fragment.friendHeader.setVisibility(View.GONE);
    }
}
