/*
 * Listener for MeetFeedFragment$18's animation: it sets the animating flag at start, clears it on
 * end and cancel, and opens activity type HUODONG only on an uncancelled end.
 */
package com.jalritec.right.meet.feed;

import com.nineoldandroids.animation.Animator;

class MeetFeedFragment$18$1 implements Animator.AnimatorListener {
    final MeetFeedFragment$18 outer;
    private boolean cancelled;

    MeetFeedFragment$18$1(MeetFeedFragment$18 outer) {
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
            MeetFeedFragment.openActivityType(this.outer.fragment, MeetFeedFragment.ActivityType.HUODONG);
        }
    }

    /**
     * A cancelled animator still reports onAnimationEnd afterwards; this flag keeps that end from
     * opening HUODONG.
     */
    public final void onAnimationCancel(Animator animator) {
        this.cancelled = true;
        this.outer.fragment.setAnimating(false);
    }
}
