/*
 * Scroll listener that pages in more replies. On each scroll state change, it checks how near the
 * last visible row is to the end of the loaded replies. If the server has more, it asks
 * loadReplies for the next 20.
 */
package com.jalritec.right.meet;

import android.widget.AbsListView;

import com.jalritec.right.utils.Methods;

class EventDetailActivity$2 implements android.widget.AbsListView.OnScrollListener {

    EventDetailActivity$2(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        switch (scrollState)
        {
        // 0, 1 and 2 are AbsListView's idle, touch-scroll and fling states, so every one of them
        // runs the check.
        case 0:
        case 1:
        case 2:
        {
            // Example: with 10 replies loaded, a load starts once the last visible position
            // exceeds 5; with 4 loaded, once it exceeds 1, from (4 - 1) / 2 in integers. No load
            // starts while one is running or once replyCount is reached.
            int last = activity.replyList.getLastVisiblePosition();
            int count = activity.replies.size();
            // Load the next page once the list is scrolled close to its end
            if ((count > 7 && last > count - 5 || count <= 7 && last > (count - 1) / 2)
                    && count > 0 && !activity.isLoading() && count < activity.replyCount
                    && Methods.isNetworkAvailable(activity, true))
            {
                EventDetailActivity owner = activity;
                long id = EventDetailActivity.activityId.longValue();
                long userId = LogRegVariable.getUserId();
                // The last loaded reply's commentId serves as the cursor for the next page.
                owner.loadReplies(id, userId, ((ReplyItem)activity.replies.get(count - 1)).commentId, 20, activity.ownerId);
            }
            break;
        }
        default:
            break;
        }
    }

    final EventDetailActivity activity;
}
