package com.jalritec.right.meet.feed;

import android.view.View;

class MeetFeedFragment$11 implements View.OnClickListener {
    final MeetFeedFragment fragment;

    MeetFeedFragment$11(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        // Retry from the empty view: hide it, show the list, then
        // restart the nearby refresh.
        if (this.fragment.isFragmentActive()) {
            this.fragment.nearbyEmptyView.setVisibility(View.GONE);
            this.fragment.nearbyList.setVisibility(View.VISIBLE);
            this.fragment.setNearbyLoading(true);
            this.fragment.nearbyList.refresh();
        }
    }
}
