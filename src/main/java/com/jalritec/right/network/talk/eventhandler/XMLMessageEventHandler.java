/*
 * Handler for the XML message thread that passes every message, whatever its what, to a newly
 * created XMLMessageActionEvent; errors are printed and logged so the looper keeps running.
 */
package com.jalritec.right.network.talk.eventhandler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalritec.right.network.talk.eventhandler.actions.XMLMessageActionEvent;
import com.jalritec.right.network.talk.utils.T;

public class XMLMessageEventHandler extends Handler {

    public XMLMessageEventHandler(Looper loop) {
        super(loop);
    }

    @Override
    public void dispatchMessage(Message msg) {
        /* 直接交给handleMessage处理, 不经过Message及Handler的callback */
        this.handleMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // An instance per message carries no per-message state, since the action list it uses
            // is static.
            new XMLMessageActionEvent().handlerMessage(msg);
        } catch (Throwable e) {
            e.printStackTrace();
            T.exception(e);
        }
    }

}
