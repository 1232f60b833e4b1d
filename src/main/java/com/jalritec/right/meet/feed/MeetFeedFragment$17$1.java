/*
 * Listener for MeetFeedFragment$17's animation: it sets the animating flag at start, clears it on
 * repeat, end and cancel, and opens activity type CHIFAN only on an uncancelled end.
 */
package com.jalritec.right.meet.feed;

import com.nineoldandroids.animation.Animator;

class MeetFeedFragment$17$1 implements Animator.AnimatorListener {
    final MeetFeedFragment$17 outer;
    private boolean cancelled;

    MeetFeedFragment$17$1(MeetFeedFragment$17 outer) {
        this.outer = outer;
    }

    public final void onAnimationStart(Animator animator) {
        this.outer.fragment.setAnimating(true);
    }

    public final void onAnimationRepeat(Animator animator) {
        this.outer.fragment.setAnimating(false);
    }

    public final void onAnimationEnd(Animator animator) {
        this.outer.fragment.setAnimating(false);
        if (!this.cancelled) {
            MeetFeedFragment.openActivityType(this.outer.fragment, MeetFeedFragment.ActivityType.CHIFAN);
        }
    }

    public final void onAnimationCancel(Animator animator) {
        // Nothing in this class resets the flag, so after one cancel a later end on this listener
        // opens nothing.
        this.cancelled = true;
        this.outer.fragment.setAnimating(false);
    }
}
