/*
 * Receives incoming single-chat messages and passes each one that has an id to
 * ChatMessageDispatcher. When a session is updated, it reloads that chat's recent messages.
 */
package com.jalritec.right.chat;

import android.util.Log;

import com.jalritec.right.network.talk.actions.action.message.RecvSingleChatMessage2;
import com.jalritec.right.network.talk.db.module.MessageHistory;
import com.jalritec.right.utils.Variables;

import java.util.List;

public class RenrenSingleChatMessage2 extends RecvSingleChatMessage2 {
	@Override
	public void onRecvMessage(List history) {
		if (history != null && !history.isEmpty()) {
			List<MessageHistory> list = (List<MessageHistory>) history;
			for (MessageHistory msg : list) {
				// Rows whose getId is null are skipped.
				if (msg.getId() != null) {
					ChatMessageDispatcher.getInstance().dispatch(msg);
				}
			}

		}
	}

	@Override
	public void onUpdate(long id) {
		Log.v("wyf", "On update single MESSAGE----");
		if (Variables.friendMap.containsKey(id)) {
			((ChatListAdapter) Variables.friendMap.get(id)).loadRecentMessages();
		}
	}
}
