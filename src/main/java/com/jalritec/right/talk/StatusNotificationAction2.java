/*
 * Handles incoming SN status-notification nodes. The base class processes each node first, then a
 * refresh broadcast goes to the chat session list. A static helper clears a status-bar
 * notification for a session.
 */
package com.jalritec.right.talk;

import android.content.Intent;

import client.net.chat.Chat.SN;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.chat.ChatSessionFragment;
import com.jalritec.right.network.talk.actions.action.BaseStatusNotification2;
import com.jalritec.right.network.talk.db.orm.util.Log;
import com.jalritec.right.notificationManager.NotificationHelper;

public class StatusNotificationAction2 extends
		BaseStatusNotification2 {

	public StatusNotificationAction2() {
		super(SN.class);
	}

	/**
	 * The session id is used directly as the notification id, and a null id does nothing.
	 */
	public static void cancelNotification(Integer sessionId) {
		// 消掉状态栏的信息
		NotificationHelper helper = new NotificationHelper(RenrenApplication.getInstance());
		if (sessionId != null) {
			helper.cancel(sessionId);
		}
	}

	@Override
	public void onRecvNode(SN sn) {
		super.onRecvNode(sn);
		// The refresh intent is sent only while the session list reports itself as showing;
		// otherwise the node causes no UI update here.
		if ( ChatSessionFragment.isShowing ) {
			RenrenApplication.getInstance().sendBroadcast(new Intent(ChatSessionFragment.UPDATE_CHAT_SESSION_LIST));
			Log.d("asmlogListView", "StatusNotificationAction2 UPDATE_CHAT_SESSION_LIST");
		}
	}

}
