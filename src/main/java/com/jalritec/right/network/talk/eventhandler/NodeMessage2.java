/*
 * Protobuf counterpart of NodeMessage: retry is off and both callbacks are empty, so status
 * changes are ignored.
 */
package com.jalritec.right.network.talk.eventhandler;

import com.google.protobuf.GeneratedMessage;

public class NodeMessage2 extends IMessage2 {
	public NodeMessage2(GeneratedMessage body, EventType type) {
		super(body, type);
	}
	@Override
	public void onRetry(int count) {

	}

	@Override
	public void onStatusChanged(int status) {

	}

}
