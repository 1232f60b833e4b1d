/*
 * Click handler that, while the fragment is active, marks the menu collapsed, plays
 * createExpandAnimation with menuItemLeft passed first, and records the createSosActivity event.
 */
package com.jalritec.right.meet.feed;

import android.view.View;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.utils.Methods;
import com.nineoldandroids.animation.AnimatorSet;

class MeetFeedFragment$16 implements View.OnClickListener {
    final MeetFeedFragment fragment;

    MeetFeedFragment$16(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        if (this.fragment.isFragmentActive()) {
            this.fragment.menuExpanded = false;
            AnimatorSet animatorSet = MeetFeedFragment.createExpandAnimation(this.fragment, this.fragment.menuItemLeft, this.fragment.menuItemRight, this.fragment.menuItemTop, this.fragment.menuItemCenter, this.fragment.menuItemBottom);
            // The listener opens activity type QIUZHU only after the animation ends uncancelled,
            // so the open waits for the animation to finish.
            animatorSet.addListener(new MeetFeedFragment$16$1(this));
            animatorSet.start();
            Methods.trackEvent(RenrenApplication.getInstance(), "createSosActivity");
        }
    }
}
