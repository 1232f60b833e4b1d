/*
 * Click handler that, while the fragment is active, opens the chat fragment on the host activity;
 * the cast needs that activity to be a NewDesktopActivity.
 */
package com.jalritec.right.meet.feed;

import android.view.View;

import com.jalritec.right.desktop.NewDesktopActivity;

class MeetFeedFragment$10 implements View.OnClickListener {
    final MeetFeedFragment fragment;

    MeetFeedFragment$10(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        if (this.fragment.isFragmentActive()) {
            ((NewDesktopActivity) this.fragment.activity).openChatFragment();
        }
    }
}
