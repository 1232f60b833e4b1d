/*
 * Dispatches each event-thread message to the shared handler of the EventType whose ordinal equals
 * msg.what, logging any error so the looper keeps running.
 */
package com.jalritec.right.network.talk.eventhandler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalritec.right.network.talk.utils.T;

public class EventHandler extends Handler {

    public EventHandler(Looper loop) {
        super(loop);
    }

    @Override
    public void dispatchMessage(Message msg) {
        /* 直接交给handleMessage处理, 不经过Message及Handler的callback */
        this.handleMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        // With four types, what values 0 to 3 are dispatched; larger ones are dropped silently.
        if (msg.what <= EventType.values().length - 1) {
            try {
                EventType.values()[msg.what].mEvent.handlerMessage(msg);
            } catch (Throwable e) {
                e.printStackTrace();
                T.exception(e);
            }
        }
    }

}
