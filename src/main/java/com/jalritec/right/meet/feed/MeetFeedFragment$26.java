/*
 * Runnable that makes the nearby footer visible, undoing the GONE set by MeetFeedFragment$25.
 */
package com.jalritec.right.meet.feed;

import android.view.View;

class MeetFeedFragment$26 implements Runnable {
    final MeetFeedFragment fragment;

    MeetFeedFragment$26(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Shows the nearby footer again.
     */
    public final void run() {
        this.fragment.nearbyFooter.setVisibility(View.VISIBLE);
    }
}
