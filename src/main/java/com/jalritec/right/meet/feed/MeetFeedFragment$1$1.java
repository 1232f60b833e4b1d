/*
 * Runnable calling scheduleCollapse on the nearby list; MeetFeedFragment$1 posts it for every
 * nearby response.
 */
package com.jalritec.right.meet.feed;

class MeetFeedFragment$1$1 implements Runnable {
    final MeetFeedFragment$1 outer;

    MeetFeedFragment$1$1(MeetFeedFragment$1 outer) {
        this.outer = outer;
    }

    public final void run() {
        this.outer.fragment.nearbyList.scheduleCollapse();
    }
}
