/*
 * Click handler that, while the fragment is active, marks the menu collapsed, plays
 * createExpandAnimation with menuItemTop passed first, and records the createPureActivity event.
 */
package com.jalritec.right.meet.feed;

import android.view.View;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.utils.Methods;
import com.nineoldandroids.animation.AnimatorSet;

class MeetFeedFragment$18 implements View.OnClickListener {
    final MeetFeedFragment fragment;

    MeetFeedFragment$18(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        if (this.fragment.isFragmentActive()) {
            this.fragment.menuExpanded = false;
            AnimatorSet animatorSet = MeetFeedFragment.createExpandAnimation(this.fragment, this.fragment.menuItemTop, this.fragment.menuItemRight, this.fragment.menuItemLeft, this.fragment.menuItemCenter, this.fragment.menuItemBottom);
            // The listener opens activity type HUODONG only after the animation ends uncancelled,
            // so the open waits for the animation to finish.
            animatorSet.addListener(new MeetFeedFragment$18$1(this));
            animatorSet.start();
            Methods.trackEvent(RenrenApplication.getInstance(), "createPureActivity");
        }
    }
}
