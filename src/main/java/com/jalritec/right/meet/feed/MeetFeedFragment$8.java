package com.jalritec.right.meet.feed;

/**
 * Hands both lists to their adapters again after an item changed.
 */
class MeetFeedFragment$8 implements Runnable {
    final MeetFeedFragment fragment;

    MeetFeedFragment$8(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        this.fragment.nearbyAdapter.setItems(this.fragment.nearbyItems, this.fragment.canLoadNearbyMore());
        this.fragment.friendAdapter.setItems(this.fragment.friendItems, this.fragment.canLoadFriendMore());
    }
}
