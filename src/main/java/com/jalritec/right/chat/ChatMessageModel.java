/*
 * Wraps a stored MessageHistory row as a chat message that can be displayed and sent. It copies
 * the text, sender and from/to ids from the row, and forwards level and progress changes to a
 * single attached CObserver. send wraps the row in a BaseSendAction2. The action's callbacks save
 * SEND_SUCCESS or SEND_FAILED to the row, then notify the MessageSendCallBack on the main handler.
 * Static helpers send read reports and test whether two timestamps are more than five minutes
 * apart.
 */
package com.jalritec.right.chat;

import android.content.Intent;
import android.util.Log;
import android.util.Pair;

import client.net.ProtocolFactory;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.chat.utils.CObserver;
import com.jalritec.right.chat.utils.CSubject;
import com.jalritec.right.chat.utils.MessageSendCallBack;
import com.jalritec.right.network.talk.TalkManager;
import com.jalritec.right.network.talk.actions.action.message.BaseSendAction2;
import com.jalritec.right.network.talk.actions.action.message.ChatResponsableMessage2;
import com.jalritec.right.network.talk.db.MessageDirection;
import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.network.talk.db.MessageStatus;
import com.jalritec.right.network.talk.db.module.MessageHistory;
import com.jalritec.right.network.talk.eventhandler.EventType;
import com.jalritec.right.network.talk.eventhandler.NodeMessage2;
import com.jalritec.right.talk.StatusNotificationAction2;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatMessageModel implements CSubject, Serializable {

	public String sessionKey = "";
	
	MessageHistory message;
	public long fromUid;
	public long toUid;
	public String senderName;
	public long timestamp;
	public String text;
	public boolean sendable = true;
	public long sendTime = 0;

	public boolean isGroup = false;
	
	public boolean isDeleted = false;
	
	/**
	 * The single observer that receives level and progress updates; it is set through setObserver
	 * and released through registerObserver.
	 */
	public CObserver observer = null;
	public int level = 3;
	private MessageSendCallBack sendCallBack;
	public boolean isRead = false;
	public ArrayList attachments = new ArrayList();

	public ChatMessageModel(MessageHistory history) {
		this.message = history;
		this.text = history.text;

		Pair<Long, Long> fromToUid = history.getFromAndToUid();
		this.fromUid = fromToUid.first;
		this.toUid = fromToUid.second;

		this.senderName = history.fname;
		this.timestamp = history.timeStamp;
	}
	
	/**
	 * Refreshes the session list if it is visible, cancels this session's notification unless
	 * forcePlay is set, then sends a read report for the session. When forcePlay is false,
	 * sessionId must also fit an int for Integer.parseInt.
	 */
	public static void sendReadReport(MessageSource source, String sessionId,boolean forcePlay) {
		if(ChatSessionFragment.isShowing)
		{
			TalkManager.INSTANCE.getContext().sendBroadcast(new Intent(ChatSessionFragment.UPDATE_CHAT_SESSION_LIST));
			
			Log.d("asmlogListView", "ChatMessageModel UPDATE_CHAT_SESSION_LIST");
		}
		
		if (!forcePlay) {
			StatusNotificationAction2.cancelNotification(Integer.parseInt(sessionId));
		}

		
		client.net.chat.Chat.RR report = ProtocolFactory.getInstance().buildReadReport(
				Long.parseLong(sessionId));
		new NodeMessage2(report, EventType.DIRECT).send();
	}

	public static boolean isTimeGap(long oldTimeStamp, long timeStamp) {
		// 300000 ms is five minutes; e.g. stamps 1000 and 301001 differ by 300001 and count as a
		// gap, while a difference of exactly 300000 does not, in either argument order because of
		// Math.abs.
		if (Math.abs(timeStamp - oldTimeStamp) > 300000) {
			return true;
		}
		return false;
	}

	public int getState() {
		return -1;
	}

	public void setLevel(int level) {
		this.level = level;
		// The observer receives the new level together with the message direction; with no
		// observer only the field changes.
		if (observer != null)
			observer.onDirectionChanged(level, this.message.direction);
	}

	/**
	 * Ticks the playing time of a voice message (see ChatUpdateTimeRunnable): the row shows the
	 * seconds played since sendTime.
	 */
	public void updateTime() {
		// A sendTime of 0 means no start has been set, so nothing is reported; e.g. 4500 ms after
		// sendTime the observer gets type 5 with progress 4, because integer division drops the
		// remainder.
		if (sendTime > 0) {
			notifyProgress(5, (int) ((System.currentTimeMillis() - sendTime) / 1000));
		}
	}

	public void notifyProgress(int type, int progress) {
		if (observer != null)
			observer.onProgress(type, progress);
	}

	public void setObserver(CObserver newObserver) {
		// A new observer is refreshed with onUpdate and onSubjectChanged(this) before it is
		// stored, so it can rebind to this model; null simply detaches.
		if (newObserver != null) {
			newObserver.onUpdate();
			newObserver.onSubjectChanged(this);
			this.observer = newObserver;
		} else
			this.observer = null;
	}

	public void setSendCallBack(MessageSendCallBack callBack) {
		this.sendCallBack = callBack;
	}

	public void setStatus(MessageStatus status_sending) {
		this.getMessage().status = status_sending;
	}

	public void setMessage(MessageHistory history) {
		this.message = history;
	}

	/**
	 * should is forwarded to getMessageNode to build the outgoing node, and resend passes false.
	 * The callback is read once here, so a callback set after sending starts is not used for this
	 * send.
	 */
	public void send(boolean should) {
		final MessageSendCallBack back = getSendCallBack();
		final BaseSendAction2 action = new BaseSendAction2(message) {
			
			@Override
			public void onSendFailed(final boolean an) {
				// The row is saved as failed before the callback is posted, so UI code in
				// onSendFailed already sees SEND_FAILED.
				message.status = MessageStatus.SEND_FAILED;
				message.save();
				RenrenApplication.getMainHandler().post(new Runnable() {

					@Override
					public void run() {
						if (back != null)
							back.onSendFailed(an);
					}
				});
			}

			@Override
			public void onSendSuccess() {
				Methods.logVerbose(null, "wyf", "sendSuccess");
				Methods.trackEvent(RenrenApplication.getInstance(), "sendMessageSuccess");
				
				message.status = MessageStatus.SEND_SUCCESS;
				message.save();
				RenrenApplication.getMainHandler().post(new Runnable() {
					public void run() {
						if (back != null)
							back.onSendSuccess();
					}
				});
			}

			@Override
			public void onUpdate() {
				Methods.logVerbose(null, "wyf", "onUpdate");
				
				// Reloads the chat's recent messages only when an adapter is registered in
				// friendMap under this session id.
				if (Variables.friendMap.containsKey(Long.parseLong(message.sessionId))) {
					((ChatListAdapter) Variables.friendMap.get(Long.parseLong(message.sessionId))).loadRecentMessages();
				}
			}
		};

		ChatResponsableMessage2 msg = new ChatResponsableMessage2(message.getMessageNode(should), action){
			@Override
			public void onStatusChanged(int status) {
				super.onStatusChanged(status);
				switch (status) {
				// statuses that mean the send failed
				case 3:
				case 5:
					// Both statuses go through the action's onSendFailed after super runs, so the
					// row is saved and the callback is notified as for any other failure.
					action.onSendFailed(true);
					break;
				}
			}
		};
		msg.send();
	}

	public MessageSendCallBack getSendCallBack() {
		return this.sendCallBack;
	}

	@Override
	public void registerObserver(CObserver observerToRelease) {
		// This only clears observerToRelease if it is the current observer; it never attaches one.
		if (this.observer == observerToRelease) {
			this.observer = null;
		}

	}

	public MessageHistory getMessage() {
		return message;
	}

	public void resend() {
		this.send(false);
	}

	public boolean isReceived() {
		return getMessage().direction == MessageDirection.RECV_FROM_SERVER;
	}

	public boolean isSendFailed() {
		return getMessage().status == MessageStatus.SEND_FAILED;
	}
}
