package com.jalritec.right.meet.feed;

import android.view.View;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.utils.Methods;
import com.nineoldandroids.animation.AnimatorSet;

class MeetFeedFragment$20 implements View.OnClickListener {
    final MeetFeedFragment fragment;

    MeetFeedFragment$20(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        // Does nothing once the fragment is no longer active. menuItemBottom leads the
        // createExpandAnimation arguments, and menuExpanded is cleared before the animation
        // starts.
        if (!this.fragment.isFragmentActive()) {
            return;
        }
        this.fragment.menuExpanded = false;
        AnimatorSet animatorSet = MeetFeedFragment.createExpandAnimation(this.fragment, this.fragment.menuItemBottom, this.fragment.menuItemTop, this.fragment.menuItemRight, this.fragment.menuItemLeft, this.fragment.menuItemCenter);
        animatorSet.addListener(new MeetFeedFragment$20$1(this));
        animatorSet.start();
        Methods.trackEvent(RenrenApplication.getInstance(), "createMoodActivity");
    }
}
