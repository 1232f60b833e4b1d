/*
 * Runnable that smooth-scrolls the adapter's list view to the end.
 */
package com.jalritec.right.chat;

class ChatListAdapter$1 implements Runnable {

    ChatListAdapter adapter;

    @Override
    public void run() {
        // 滚动到最后一条
        adapter.listView.smoothScrollToPosition(adapter.listView.getCount());
    }
}
