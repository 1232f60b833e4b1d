/*
 * Callback for a history load: the message list on success, or the requested count on failure.
 */
package com.jalritec.right.network.talk.actions;

import java.util.List;

public interface IGetHistoryMessage {

	public void onGetMessageHistory(final List msgList);
	
	public void onGetFailed(int requestCount);
}
