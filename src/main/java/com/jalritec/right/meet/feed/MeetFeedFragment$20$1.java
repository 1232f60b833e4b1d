/*
 * Listener for MeetFeedFragment$20's animation: it sets the animating flag at start, clears it on
 * end and cancel, and calls openMoodPage only on an uncancelled end.
 */
package com.jalritec.right.meet.feed;

import com.nineoldandroids.animation.Animator;

class MeetFeedFragment$20$1 implements Animator.AnimatorListener {
    final MeetFeedFragment$20 outer;
    private boolean cancelled;

    MeetFeedFragment$20$1(MeetFeedFragment$20 outer) {
        this.outer = outer;
    }

    public final void onAnimationStart(Animator animator) {
        this.outer.fragment.setAnimating(true);
    }

    /**
     * Repeats leave the animating flag unchanged here.
     */
    public final void onAnimationRepeat(Animator animator) {
    }

    public final void onAnimationEnd(Animator animator) {
        this.outer.fragment.setAnimating(false);
        if (!this.cancelled) {
            this.outer.fragment.openMoodPage();
        }
    }

    public final void onAnimationCancel(Animator animator) {
        this.cancelled = true;
        this.outer.fragment.setAnimating(false);
    }
}
