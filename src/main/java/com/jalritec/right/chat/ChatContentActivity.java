/*
 * Opens a chat screen that hosts ChatContentFragment in this activity. The three static starters
 * pack the session id, name, source type and action into a Bundle, optionally adding a message to
 * send or a URL. Each starter then adds FLAG_ACTIVITY_NEW_TASK to the WrapIntent's intent before
 * sending it. Once the activity already holds a fragment, further navigation opens a new activity
 * instead of stacking fragments.
 */
package com.jalritec.right.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.network.talk.db.module.MessageHistory;
import com.jalritec.right.ui.newui.TerminalIAcitvity;
import com.jalritec.right.ui.newui.TerminalIAcitvity.WrapIntent;
import com.jalritec.right.utils.Variables;

import java.util.HashMap;

public class ChatContentActivity extends TerminalIAcitvity {
	/**
	 * 跳转到私聊
	 */
	public static void startChat(Context context, long userId, String uniqName, MessageSource type, ChatAction actionType) {
		Bundle data = new Bundle();
		data.putLong("sessionId", userId);
		data.putString("sessionName", uniqName);
		// Both enums are stored as their name() strings, so a null type or actionType throws a
		// NullPointerException here.
		data.putString("sessionType", type.name());
		data.putString("actionType", actionType.name());
		WrapIntent wrapIntent = new WrapIntent(context, ChatContentFragment.class, data, null, ChatContentActivity.class);
		Intent intent = wrapIntent.getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		wrapIntent.send();
	}

	/**
	 * 跳转到私聊，附带待发送的消息
	 */
	public static void startChatWithHistory(Context context, long userId, String uniqName, MessageSource type, ChatAction actionType,
			MessageHistory toSendMsg) {
		Bundle data = new Bundle();
		data.putLong("sessionId", userId);
		data.putString("sessionName", uniqName);
		data.putString("sessionType", type.name());
		data.putString("actionType", actionType.name());
		// The message is stored as a Serializable extra under the key toSendMessage, alongside the
		// same session keys the other starters use.
		data.putSerializable("toSendMessage", toSendMsg);
		WrapIntent wrapIntent = new WrapIntent(context, ChatContentFragment.class, data, null, ChatContentActivity.class);
		Intent intent = wrapIntent.getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		wrapIntent.send();
	}
	
	/**
	 * 跳转到私聊，附带会话链接
	 */
	public static void startChatWithUrl(Context context, long id, String uniqName, String url, MessageSource type, ChatAction actionType) {
		Bundle data = new Bundle();
		data.putLong("sessionId", id);
		data.putString("sessionName", uniqName);
		// The URL goes under sessionUrl. The id parameter fills the same sessionId key that the
		// user id fills in the other starters.
		data.putString("sessionUrl", url);
		data.putString("sessionType", type.name());
		data.putString("actionType", actionType.name());
		WrapIntent wrapIntent = new WrapIntent(context, ChatContentFragment.class, data, null, ChatContentActivity.class);
		Intent intent = wrapIntent.getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		wrapIntent.send();
	}

	@Override
	public void navigateTo(Class fragmentClazz, Bundle data, HashMap extParams) {
		// When at least one fragment is already present, launchWithExtras opens the requested
		// fragment in a new ChatContentActivity. Only the first fragment is placed by the parent
		// class.
		if (getFragmentManagerCompat().getFragmentCount() >= 1) {
			launchWithExtras(ChatContentActivity.this, fragmentClazz, data, extParams);
		} else {
			super.navigateTo(fragmentClazz, data, extParams);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, passing this activity's class and the activity itself, so
		// it runs ahead of the base class setup.
		Variables.finishActivityOfClass(getClass(), this);
		super.onCreate(savedInstanceState);
	}
}
