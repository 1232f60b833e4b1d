package com.jalritec.right.meet.feed;

import android.view.View;

class MeetFeedFragment$33 implements Runnable {
    final MeetFeedFragment fragment;

    MeetFeedFragment$33(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Hides the friend tip view, so it takes no space.
     */
    public final void run() {
        this.fragment.friendTipView.setVisibility(View.GONE);
    }
}
