/*
 * Scroll listener for the nearby list: it forwards scroll events to the list, reports reaching or
 * leaving the top and end when scrolling stops, and starts loading the next ACTIVITY page when the
 * list nears its end.
 */
package com.jalritec.right.meet.feed;

import android.widget.AbsListView;

import com.jalritec.right.utils.Methods;
import com.jalritec.right.view.PullToRefreshListView$RefreshTargetType;

class MeetFeedFragment$14 implements AbsListView.OnScrollListener {
    final MeetFeedFragment fragment;

    MeetFeedFragment$14(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.fragment.nearbyList.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // There is no break, so the idle state also falls through to the load-more check
            // below.
            case 0:
                if (this.fragment.nearbyList.getLastVisiblePosition() == this.fragment.nearbyList.getCount() - 1) {
                    this.fragment.onNearbyReachEnd();
                } else {
                    this.fragment.onNearbyLeaveEnd();
                }
                if (this.fragment.nearbyList.getFirstVisiblePosition() == 0) {
                    this.fragment.onNearbyReachTop();
                } else {
                    this.fragment.onNearbyLeaveTop();
                }
            case 1:
            case 2:
                int last = this.fragment.nearbyList.getLastVisiblePosition();
                // Threshold example: with 20 items the next page loads once the last visible
                // position exceeds 15; with 6 items it must exceed 2; with 0 items (0 - 1) / 2
                // truncates to 0.
                int total = this.fragment.nearbyItems.size();
                // Load the next page once the list is scrolled close to its end
                if (((total > 7 && last > total - 5) || (total <= 7 && last > (total - 1) / 2)) && this.fragment.canLoadNearbyMore() && !this.fragment.nearbyLoadingMore) {
                    // A request starts only when the network is available; setNearbyLoading(true)
                    // is called before loadFeedByType.
                    if (com.jalritec.right.utils.Methods.isNetworkAvailable(this.fragment.activity, true)) {
                        this.fragment.setNearbyLoading(true);
                        MeetFeedFragment.loadFeedByType(this.fragment, PullToRefreshListView$RefreshTargetType.ACTIVITY);
                    }
                }
            default:
        }
    }
}
