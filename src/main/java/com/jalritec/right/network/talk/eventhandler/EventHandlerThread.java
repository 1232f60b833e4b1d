/*
 * Singleton owner of the event thread's looper and handler. getMessage recreates both if the
 * thread is absent or has died, then returns a pooled Message whose what is the type's ordinal and
 * whose target is that handler, ready for sendToTarget or delayed sending.
 */
package com.jalritec.right.network.talk.eventhandler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.jalritec.right.network.talk.utils.T;

public enum EventHandlerThread {
    INSTANCE;

    private static final String NAME = "talk_events";

    public HandlerThread mThread;
    public Handler mHandler;

    EventHandlerThread() {
        init();
        T.v("start EVENT THREAD");
    }

    public static Message getMessage(EventType type) {
        if (INSTANCE.mThread == null || !INSTANCE.mThread.isAlive()) {
            INSTANCE.init();
        }

        Message m = INSTANCE.mHandler.obtainMessage(type.ordinal());
        m.setTarget(INSTANCE.mHandler);
        return m;
    }

    private void init() {
        mThread = new HandlerThread(NAME);
        mThread.start();
        mHandler = new EventHandler(mThread.getLooper());
    }

}
