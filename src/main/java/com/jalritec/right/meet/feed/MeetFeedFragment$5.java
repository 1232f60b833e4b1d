/*
 * Handles two broadcast actions for the feed screen. The unread-state action shows or hides the
 * chat bubble. Any other action is read as a FeedItem and sent to the fragment's delete, create or
 * update handler.
 */
package com.jalritec.right.meet.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Follows feed changes made on other screens ("feed_item_update_broadcast" with isCreated /
 * isDelete) and the unread state that lights the chat button's red bubble.
 */
class MeetFeedFragment$5 extends BroadcastReceiver {
    final MeetFeedFragment fragment;

    MeetFeedFragment$5(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The bubble is changed only after createContentView has found it. If the extra is
        // missing, the bubble is hidden.
        if ("com.jalritec.right.meet.update_chat_unread_state".equals(intent.getAction())) {
            if (this.fragment.chatRedBubble != null) {
                boolean show = intent.getBooleanExtra("MeetFeedFragment_show_feed_red_bubble", false);
                this.fragment.chatRedBubble.setVisibility(show ? View.VISIBLE : View.GONE);
            }
            return;
        }
        FeedItem item = new FeedItem();
        item.restore(intent);
        // isDelete is checked first, so an intent with both flags set deletes the item. An intent
        // with neither flag updates it.
        if (intent.getBooleanExtra("isDelete", false)) {
            this.fragment.onItemDeleted(item);
        } else if (intent.getBooleanExtra("isCreated", false)) {
            this.fragment.onItemCreated(item);
        } else {
            this.fragment.onItemUpdated(item);
        }
    }
}
