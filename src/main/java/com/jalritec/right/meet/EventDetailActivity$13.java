/*
 * Applies a parsed page of replies to the activity. With replace set, it resets voice and reply
 * state and swaps in the new list; otherwise it passes the items to refreshReplies.
 */
package com.jalritec.right.meet;

import java.util.List;

class EventDetailActivity$13 implements Runnable {

    EventDetailActivity$13(EventDetailActivity activity, boolean flag, List list) {
        this.activity = activity;
        replace = flag;
        items = list;
    }

    @Override
    public void run()
    {
        if (replace)
        {
            activity.initVoice();
            activity.resetReplyState();
            // An empty result clears the existing replies.
            if (items.size() > 0)
            {
                activity.replies.clear();
                // From here on the activity holds the passed list itself, since this assigns the
                // reference.
                activity.replies = items;
            } else
            {
                activity.replies.clear();
            }
            activity.notifyReplyChanged();
        } else
        {
            activity.refreshReplies(items);
        }
    }

    final EventDetailActivity activity;
    final List items;
    final boolean replace;
}
