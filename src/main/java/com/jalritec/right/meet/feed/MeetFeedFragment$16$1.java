/*
 * Listener for the animation started by MeetFeedFragment$16: it keeps the fragment's animating
 * flag in step and opens activity type QIUZHU only on an uncancelled end.
 */
package com.jalritec.right.meet.feed;

import com.nineoldandroids.animation.Animator;

class MeetFeedFragment$16$1 implements Animator.AnimatorListener {
    final MeetFeedFragment$16 outer;
    private boolean cancelled;

    MeetFeedFragment$16$1(MeetFeedFragment$16 outer) {
        this.outer = outer;
    }

    public final void onAnimationStart(Animator animator) {
        // A cancelled animator still reports onAnimationEnd afterwards, so cancelled is what stops
        // the open; clearing it here lets a fresh run open again.
        this.cancelled = false;
        this.outer.fragment.setAnimating(true);
    }

    public final void onAnimationRepeat(Animator animator) {
        this.outer.fragment.setAnimating(false);
    }

    public final void onAnimationEnd(Animator animator) {
        this.outer.fragment.setAnimating(false);
        if (!this.cancelled) {
            MeetFeedFragment.openActivityType(this.outer.fragment, MeetFeedFragment.ActivityType.QIUZHU);
        }
    }

    public final void onAnimationCancel(Animator animator) {
        this.cancelled = true;
        this.outer.fragment.setAnimating(false);
    }
}
