package com.jalritec.right.chat;

import com.jalritec.right.network.talk.db.MessageSource;

/**
 * Which chat the user has open (Variables.chatState): the session id (the other user's id for a
 * one-to-one chat), its source, and whether the chat screen is in front right now. Incoming
 * messages of that chat then play voice automatically and raise no notification.
 */
public class ChatStateHolder {
	public long chatId;
	public MessageSource source;
	public boolean enabled;

	public ChatStateHolder(long chatId, MessageSource source, boolean enabled) {
		this.chatId = chatId;
		this.source = source;
		this.enabled = enabled;
	}

	@Override
	public String toString() {
		return "ChatStateHolder{chatId=" + chatId + ", source=" + source + ", enabled=" + enabled + "}";
	}
}
