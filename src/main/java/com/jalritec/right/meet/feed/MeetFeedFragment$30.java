/*
 * Runnable that makes the friend header visible, undoing the GONE set by MeetFeedFragment$29.
 */
package com.jalritec.right.meet.feed;

import android.view.View;

class MeetFeedFragment$30 implements Runnable {
    final MeetFeedFragment fragment;

    MeetFeedFragment$30(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Shows the friend header again.
     */
    public final void run() {
        this.fragment.friendHeader.setVisibility(View.VISIBLE);
    }
}
