/*
 * Resizes the list footer to the computed scroll height and refreshes the reply list. If
 * needScroll is set, it then scrolls to the reply once.
 */
package com.jalritec.right.meet;

import android.widget.AbsListView;

class EventDetailActivity$24 implements Runnable {

    EventDetailActivity$24(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.computeScrollHeight();
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams)activity.footerLayout.getLayoutParams();
        // Without layout params the footer keeps its height, and only the refresh and scroll still
        // run.
        if (layoutParams != null)
        {
            layoutParams.height = (int)activity.replyScrollHeight;
        }
        activity.updateReplyList();
        if (activity.needScroll)
        {
            // Cleared before scrolling so later runs of this runnable don't scroll again.
            activity.needScroll = false;
            activity.scrollToReply();
        }
    }

    final EventDetailActivity activity;
}
