/*
 * Singleton owner of the XML action thread and handler; getMessage recreates both if the thread is
 * absent or dead and returns a pooled Message already targeted at that handler, leaving what at
 * its default since the handler ignores it.
 */
package com.jalritec.right.network.talk.eventhandler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.jalritec.right.network.talk.utils.T;

public enum XMLMessageEventHandlerThread {
    INSTANCE;

    private static final String NAME = "talk_events";

    public HandlerThread mThread;
    public Handler mHandler;

    XMLMessageEventHandlerThread() {
        init();
        T.v("start EVENT THREAD");
    }

    public static Message getMessage() {
        if (INSTANCE.mThread == null || !INSTANCE.mThread.isAlive()) {
            INSTANCE.init();
        }

        Message m = INSTANCE.mHandler.obtainMessage();
        m.setTarget(INSTANCE.mHandler);
        return m;
    }

    private void init() {
        mThread = new HandlerThread(NAME);
        mThread.start();
        mHandler = new XMLMessageEventHandler(mThread.getLooper());
    }

}
