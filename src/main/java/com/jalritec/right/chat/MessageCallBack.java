package com.jalritec.right.chat;

/**
 * Result of a send started from the chat screen, and the list-changed hook the chat list adapter
 * calls (ChatContentFragment.IChatListChangedCallBack).
 */
public abstract class MessageCallBack implements ChatContentFragment.IChatListChangedCallBack {

	public abstract void onError(int errorId);

	public abstract void onSuccess(ChatMessageModel message);

	/** The chat list changed and is not empty; nothing to do by default. */
	@Override
	public void onChatListChanged() {
	}
}
