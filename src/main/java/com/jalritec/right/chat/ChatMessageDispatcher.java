/*
 * Routes one incoming chat message to the session list and the open chat screen. dispatch first
 * decides whether the conversation is the active one and refreshes the session list if it is
 * showing. It then queues a database request whose background step may reset the unread count and
 * send a read report. The request's UI step appends the message to the adapter registered for that
 * session.
 */
package com.jalritec.right.chat;

import android.content.Intent;
import android.util.Log;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.network.talk.db.module.Contact;
import com.jalritec.right.network.talk.db.module.MessageHistory;
import com.jalritec.right.network.talk.db.module.Room;
import com.jalritec.right.network.talk.db.orm.Model;
import com.jalritec.right.network.talk.eventhandler.DBInUiRequest;
import com.jalritec.right.network.talk.eventhandler.actions.DBEvent;
import com.jalritec.right.utils.Variables;

public class ChatMessageDispatcher {
	private ChatMessageDispatcher() {
	};

	private static ChatMessageDispatcher instance = new ChatMessageDispatcher();

	public static ChatMessageDispatcher getInstance() {
		if (instance == null) {
			instance = new ChatMessageDispatcher();
		}
		return instance;
	}

	public void dispatch(final MessageHistory history) {
		boolean forcePlay = false;
		// forcePlay is true only when the active chat state matches this session id and is
		// enabled; it goes to the DBInUiRequest constructor, and dbOperation treats its Boolean
		// param as the mark-read decision.
		if (Variables.chatState != null && Variables.chatState.chatId == Long.parseLong(history.sessionId)) {
			forcePlay = Variables.chatState.enabled;
		}
		
		if(ChatSessionFragment.isShowing)
		{
			RenrenApplication.getInstance().sendBroadcast(new Intent(ChatSessionFragment.UPDATE_CHAT_SESSION_LIST));
			Log.d("asmlogListView", "ChatMessageDispatcher UPDATE_CHAT_SESSION_LIST");
		}
		
		
		// The model is built here on the calling thread and captured by the UI runnable below.
		final ChatMessageModel model = new ChatMessageModel(history);
		DBEvent.sendDbRequest(new DBInUiRequest(forcePlay) {
			@Override
			public Object dbOperation(Object param) {
				return markRead((Boolean) param);
			}

			private Object markRead(Boolean param) {
				if (param) { // if should mark read
					if (MessageSource.GROUP.equals(history.source)) {
						// Unread counters are stored on the Room row for group messages and on the
						// Contact row for single chats; any other source resets neither but still
						// sends the read report.
						Room room = Model.load(Room.class, "room_id=?", history.sessionId);
						room.unreadCount = 0;
						room.save();
					} else if (MessageSource.SINGLE.equals(history.source)) {
						Contact contact = Model.load(Contact.class, "userid=?", history.sessionId);
						contact.unreadCount = 0;
						contact.save();
					}
					ChatMessageModel.sendReadReport(history.source, history.sessionId, param);
				}
				return null;
			}

			@Override
			public void onDbOperationFinishInUI(Object param, Object result) {
				finishInUi(param, result);
			}

			private void finishInUi(Object param, Object result) {
				// Posted to the main handler so addMessage runs on the UI thread; a session with
				// no adapter in friendMap is skipped.
				RenrenApplication.getMainHandler().post(new Runnable() {
					public void run() {
						long chatId = Long.parseLong(history.sessionId);
						ChatListAdapter adapter = (ChatListAdapter) Variables.friendMap.get(chatId);
						if (adapter != null) {
							adapter.addMessage(model, false);
						}
					}
				});
			}
		});
	}
}
