/*
 * Runnable that loads nearbyItems and the canLoadNearbyMore result into the nearby adapter,
 * refreshes it, and jumps to the top only when nearbyScrollToTop is set and rows exist.
 */
package com.jalritec.right.meet.feed;

class MeetFeedFragment$23 implements Runnable {
    final MeetFeedFragment fragment;

    MeetFeedFragment$23(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        this.fragment.nearbyAdapter.setItems(this.fragment.nearbyItems, this.fragment.canLoadNearbyMore());
        this.fragment.nearbyAdapter.notifyDataSetChanged();
        if (this.fragment.nearbyScrollToTop && this.fragment.nearbyAdapter.getCount() > 0) {
            this.fragment.nearbyList.setSelection(0);
        }
    }
}
