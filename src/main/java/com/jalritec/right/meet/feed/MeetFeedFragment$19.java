/*
 * Click handler that, while the fragment is active, always marks the menu collapsed and runs
 * collapseMenu, with no toggling as in MeetFeedFragment$13.
 */
package com.jalritec.right.meet.feed;

import android.view.View;

class MeetFeedFragment$19 implements View.OnClickListener {
    final MeetFeedFragment fragment;

    MeetFeedFragment$19(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        if (this.fragment.isFragmentActive()) {
            this.fragment.menuExpanded = false;
            this.fragment.collapseMenu();
        }
    }
}
