/*
 * Animator listener that sets the animating flag at start, clears it on repeat, end and cancel,
 * and calls resetMenu when the animation ends.
 */
package com.jalritec.right.meet.feed;

import com.nineoldandroids.animation.Animator;

class MeetFeedFragment$22 implements Animator.AnimatorListener {
    final MeetFeedFragment fragment;

    MeetFeedFragment$22(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    public final void onAnimationStart(Animator animator) {
        this.fragment.setAnimating(true);
    }

    public final void onAnimationRepeat(Animator animator) {
        this.fragment.setAnimating(false);
    }

    public final void onAnimationEnd(Animator animator) {
        this.fragment.setAnimating(false);
        // resetMenu runs only from onAnimationEnd, after the animating flag has been cleared.
        this.fragment.resetMenu();
    }

    public final void onAnimationCancel(Animator animator) {
        this.fragment.setAnimating(false);
    }
}
