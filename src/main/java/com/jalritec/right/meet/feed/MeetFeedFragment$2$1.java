/*
 * Runnable calling scheduleCollapse on the friend list; MeetFeedFragment$2 posts it for every
 * friend-feed response.
 */
package com.jalritec.right.meet.feed;

class MeetFeedFragment$2$1 implements Runnable {
    final MeetFeedFragment$2 outer;

    MeetFeedFragment$2$1(MeetFeedFragment$2 outer) {
        this.outer = outer;
    }

    public final void run() {
        this.outer.fragment.friendList.scheduleCollapse();
    }
}
