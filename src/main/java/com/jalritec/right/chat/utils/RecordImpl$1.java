/*
 * Database request for the owner's message. dbOperation saves the message and returns its model,
 * and onDbOperationFinishInUI passes that model to onMessageSaved, which is empty here. owner must
 * be set before the request runs, since saveMessage dereferences it.
 */
package com.jalritec.right.chat.utils;

import com.jalritec.right.chat.ChatMessageModel;
import com.jalritec.right.network.talk.eventhandler.DBInUiRequest;

class RecordImpl$1 extends DBInUiRequest {

	RecordImpl owner;
	protected RecordImpl$1()
	{
		super(null);
	}

	public ChatMessageModel saveMessage(Object param) {
		owner.message.getMessage().save();
		return owner.message;
	}

	public void onMessageSaved(Object param, ChatMessageModel msgModel) {
	}

	@Override
	public Object dbOperation(Object param) {
		return saveMessage(param);
	}

	@Override
	public void onDbOperationFinishInUI(Object param, Object retValue) {
		ChatMessageModel msgModel = (ChatMessageModel) retValue;
		onMessageSaved(param, msgModel);
	}
}
