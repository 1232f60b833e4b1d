package com.jalritec.right.meet;

import java.util.List;

/**
 * Posted to the UI thread so the new replies are added and the list refreshed there.
 */
class EventDetailActivity$19$1 implements Runnable {

    EventDetailActivity$19$1(EventDetailActivity$19 outer, List nReplies) {
        owner = outer;
        this.nReplies = nReplies;
    }

    @Override
    public void run()
    {
        owner.activity.replies.addAll(nReplies);
        owner.activity.updateReplyList();
    }

    final EventDetailActivity$19 owner;
    final List nReplies;
}
