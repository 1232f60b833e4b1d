/*
 * Runnable that loads friendItems and the canLoadFriendMore result into the friend adapter,
 * refreshes it, and jumps to the top only when friendScrollToTop is set and rows exist.
 */
package com.jalritec.right.meet.feed;

class MeetFeedFragment$24 implements Runnable {
    final MeetFeedFragment fragment;

    MeetFeedFragment$24(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        this.fragment.friendAdapter.setItems(this.fragment.friendItems, this.fragment.canLoadFriendMore());
        this.fragment.friendAdapter.notifyDataSetChanged();
        if (this.fragment.friendScrollToTop && this.fragment.friendAdapter.getCount() > 0) {
            this.fragment.friendList.setSelection(0);
        }
    }
}
