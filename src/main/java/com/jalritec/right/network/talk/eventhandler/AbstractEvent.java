/*
 * Base for the handlers that EventHandler picks by message type; the constants are status codes
 * carried in Message.arg1.
 */
package com.jalritec.right.network.talk.eventhandler;

import android.os.Message;

public abstract class AbstractEvent {

	public static final int BEGIN_RECONNECT = 1;
	public static final int SENDING = 2;
	public static final int FAILED = 3;
    public static final int SUCCESS = 4;
	public static final int TIMEOUT = 5;
	public static final int RECV_NODE = 6;

	public abstract void handlerMessage(Message msg);

}
