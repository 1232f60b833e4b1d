package com.jalritec.right.meet.feed;

import android.view.View;

class MeetFeedFragment$12 implements View.OnClickListener {
    final MeetFeedFragment fragment;

    MeetFeedFragment$12(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        // Retry from the empty view: hide it, show the friend list again and restart
        // its refresh.
        if (this.fragment.isFragmentActive()) {
            this.fragment.friendEmptyView.setVisibility(View.GONE);
            this.fragment.friendList.setVisibility(View.VISIBLE);
            this.fragment.setFriendLoading(true);
            this.fragment.friendList.refresh();
        }
    }
}
