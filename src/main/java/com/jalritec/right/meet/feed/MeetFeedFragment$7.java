/*
 * Posted after each friends load, whether it succeeded or failed, to choose between the friend
 * list and its empty view based on the size of friendItems.
 */
package com.jalritec.right.meet.feed;

import android.view.View;

/**
 * Shows the friend list or, when it holds nothing, its empty view. With items the tip goes away.
 */
class MeetFeedFragment$7 implements Runnable {
    final MeetFeedFragment fragment;

    MeetFeedFragment$7(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        if (this.fragment.friendItems.size() > 0) {
            this.fragment.friendList.setVisibility(View.VISIBLE);
            this.fragment.friendEmptyView.setVisibility(View.GONE);
            // MeetFeedFragment$33 runs at once on this thread, not posted.
            new MeetFeedFragment$33(this.fragment).run();
            // When the list already sits at its first row, the top-edge hook is called directly,
            // so that state is applied even without a scroll.
            if (this.fragment.friendList.getFirstVisiblePosition() == 0) {
                this.fragment.onFriendReachTop();
            }
            return;
        }
        // With no items, both shade views are hidden along with the list.
        this.fragment.friendList.setVisibility(View.GONE);
        this.fragment.friendHeader.setVisibility(View.GONE);
        this.fragment.friendFooter.setVisibility(View.GONE);
        this.fragment.friendEmptyView.setVisibility(View.VISIBLE);
    }
}
