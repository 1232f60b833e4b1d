/*
 * Wraps an outgoing XMPP node with its event type and a retry flag. Setting the node finalizes it
 * and caches its XML text for getContent. The send methods post this object in obj with a status
 * in arg1 to the event thread, where the type's handler reacts; retry only bumps a counter and
 * calls onRetry, leaving any resend to the caller.
 */
package com.jalritec.right.network.talk.eventhandler;

import android.os.Message;

import com.jalritec.right.network.talk.xmpp.XMPPNode;

public abstract class IMessage {

    private final boolean mNeedRetry;
    private final EventType kType;
    private XMPPNode mNode;
    private String mContent;
    private int mRetryCount = 0;

    public IMessage(XMPPNode node, EventType type) {
        this(node, type, false);
    }

    public IMessage(XMPPNode node, EventType type, boolean needRetry) {
        this.mNeedRetry = needRetry;
        this.kType = type;
        setNode(node);
    }

    public final String getContent() {
        return mContent;
    }

    public final XMPPNode getNode() {
        return mNode;
    }

    public final boolean needRetry() {
        return mNeedRetry;
    }

    public abstract void onRetry(int count);

    /**
     * 消息状态发生变化时回调
     *
     * @param status TIMEOUT | FAILED | SENDING | SUCCESS
     */
    public abstract void onStatusChanged(int status);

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
     * Delay is in milliseconds; the Message's what routes it to kType's handler.
     */
    public final void sendWithStatus(int status, int delay) {
        Message message = EventHandlerThread.getMessage(kType);
        message.obj = this;
        message.arg1 = status;
        EventHandlerThread.INSTANCE.mHandler.sendMessageDelayed(message, delay);
    }

    /**
     * Needs a non-null node; the XML is captured after finishSetValues, so later node changes do
     * not show in getContent until setNode runs again.
     */
    public final void setNode(XMPPNode mNode) {
        this.mNode = mNode;
        this.mNode.finishSetValues();
        mContent = mNode.toXMLString();
    }

    public final void setStatus(int status) {
        onStatusChanged(status);
    }

}
