/*
 * Runnable that makes the nearby header visible, undoing the GONE set by MeetFeedFragment$27.
 */
package com.jalritec.right.meet.feed;

import android.view.View;

class MeetFeedFragment$28 implements Runnable {
    final MeetFeedFragment fragment;

    MeetFeedFragment$28(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Shows the nearby header again.
     */
    public final void run() {
        this.fragment.nearbyHeader.setVisibility(View.VISIBLE);
    }
}
