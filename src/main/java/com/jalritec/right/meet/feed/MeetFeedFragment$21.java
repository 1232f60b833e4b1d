/*
 * Animator listener that only tracks the fragment's animating flag, setting it at start and
 * clearing it on repeat, end and cancel; it starts no further action.
 */
package com.jalritec.right.meet.feed;

import com.nineoldandroids.animation.Animator;

class MeetFeedFragment$21 implements Animator.AnimatorListener {
    final MeetFeedFragment fragment;

    MeetFeedFragment$21(MeetFeedFragment fragment) {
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
    }

    public final void onAnimationCancel(Animator animator) {
        this.fragment.setAnimating(false);
    }
}
