/*
 * Runnable that makes the friend footer visible, undoing the GONE set by MeetFeedFragment$31.
 */
package com.jalritec.right.meet.feed;

import android.view.View;

class MeetFeedFragment$32 implements Runnable {
    final MeetFeedFragment fragment;

    MeetFeedFragment$32(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Shows the friend footer again.
     */
    public final void run() {
        this.fragment.friendFooter.setVisibility(View.VISIBLE);
    }
}
