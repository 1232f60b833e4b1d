/*
 * Start point of a history load: the chat source, the session id, the message key to start from,
 * and whether that start point can be used.
 */
package com.jalritec.right.network.talk.actions;

import com.jalritec.right.network.talk.db.MessageSource;

public interface IObtainHistory {
	public MessageSource getSource();
	public String getSessionId();
	public String getMsgkey();
	public boolean isValid();
}
