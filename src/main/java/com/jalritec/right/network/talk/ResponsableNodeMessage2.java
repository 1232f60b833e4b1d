package com.jalritec.right.network.talk;

import com.google.protobuf.GeneratedMessage;
import com.jalritec.right.network.talk.eventhandler.EventType;
import com.jalritec.right.network.talk.eventhandler.IMessage2;

/**
 * A request that expects a reply: sent through the ACTION event, which registers its action,
 * arms a timeout, retries on timeout or failure and gives up 4 minutes after it was made.
 * Status callbacks (onStatusChanged) get the AbstractEvent codes: SENDING, SUCCESS (written to
 * the socket), FAILED, TIMEOUT and RECV_NODE (the action got its reply).
 */
public abstract class ResponsableNodeMessage2 extends IMessage2 {

    private final Action2 mAction;
    private final long mAddQueueTime;

    public ResponsableNodeMessage2(GeneratedMessage node, Action2 action) {
        super(node, EventType.ACTION, true);
        mAction = action;
        mAddQueueTime = System.currentTimeMillis();
    }

    public Action2 getAction() {
        return mAction;
    }

    /**
     * When this request was made (ms); the retry budget counts from here.
     */
    public long getAddQueueTime() {
        return mAddQueueTime;
    }

    @Override
    public void onRetry(int count) {
    }

    @Override
    public void onStatusChanged(int status) {
    }
}
