package com.jalritec.right.meet.feed;

import android.view.View;

class MeetFeedFragment$31 implements Runnable {
    final MeetFeedFragment fragment;

    MeetFeedFragment$31(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Hides the friend footer, so it takes no space.
     */
    public final void run() {
        this.fragment.friendFooter.setVisibility(View.GONE);
    }
}
