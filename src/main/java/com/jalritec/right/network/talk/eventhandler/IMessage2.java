/*
 * Wraps an outgoing protobuf body with its event type and a retry flag, and posts itself to the
 * event thread like the XML variant, with this object in obj and a status in arg1. Content is
 * serialized on each getContent call rather than cached.
 */
package com.jalritec.right.network.talk.eventhandler;

import android.os.Message;

import client.net.Protocol;
import client.net.ProtocolFactory;

import com.google.protobuf.GeneratedMessage;

public abstract class IMessage2 {

	private final boolean mNeedRetry;
	private final EventType kType;
	private GeneratedMessage msgBody;
	private int mRetryCount = 0;

	public IMessage2(GeneratedMessage body, EventType type) {
		this(body, type, false);
	}

	public IMessage2(GeneratedMessage body, EventType type, boolean needRetry) {
		this.mNeedRetry = needRetry;
		this.kType = type;
		setNode(body);
	}

	/**
	 * A body already of type Protocol.Packet is serialized as is; any other body is wrapped by
	 * ProtocolFactory first, and null is returned if that wrapping yields null.
	 */
	public final byte[] getContent() {
        byte[] bytes = null;
        if (msgBody instanceof Protocol.Packet) {
            bytes = msgBody.toByteArray();
        } else {
            Protocol.Packet msg = ProtocolFactory.getInstance().completeMessageBody(msgBody);
            if (msg != null) {
                bytes = msg.toByteArray();
            }
        }

		return bytes;
	}

	public final GeneratedMessage getNode() {
		return msgBody;
	}

	public final boolean needRetry() {
		return mNeedRetry;
	}

	public abstract void onRetry(int count);

	/**
	 * 消息状态发生变化时回调
	 *
	 * @param status
	 *            TIMEOUT | FAILED | SENDING | SUCCESS | RECV_NODE
	 */
	public abstract void onStatusChanged(int status);

	/**
	 * The count starts at 0, so the first retry passes 1 to onRetry.
	 */
	public final void retry() {
		mRetryCount++;
		onRetry(mRetryCount);
	}

	public final void send() {
		sendWithStatus(AbstractEvent.SENDING, 0);
	}

	public final void sendDelayed(int delay) {
		sendWithStatus(AbstractEvent.SENDING, delay);
	}

	public final void sendWithStatus(int status) {
		sendWithStatus(status, 0);
	}

	/**
	 * Delay is in milliseconds; with 0 the message is queued behind those already due.
	 */
	public final void sendWithStatus(int status, int delay) {
		Message message = EventHandlerThread.getMessage(kType);
		message.obj = this;
		message.arg1 = status;
		EventHandlerThread.INSTANCE.mHandler.sendMessageDelayed(message, delay);
	}

	public final void setNode(GeneratedMessage msgBody) {
		this.msgBody = msgBody;
	}

	public final void setStatus(int status) {
		onStatusChanged(status);
	}
	@Override
	public String toString() {
		return msgBody.toString();
	}
}
