/*
 * Sends protobuf messages without response tracking or timeouts: SENDING transmits and then
 * reports SENDING, while FAILED and SUCCESS only report their status.
 */
package com.jalritec.right.network.talk.eventhandler.actions;

import android.os.Message;

import com.jalritec.right.network.talk.eventhandler.AbstractEvent;
import com.jalritec.right.network.talk.eventhandler.IMessage2;
import com.jalritec.right.network.talk.messagecenter.ConnectionManager;

public class DirectEvent2 extends AbstractEvent {

    @Override
    public void handlerMessage(Message msg) {
        IMessage2 message = (IMessage2) msg.obj;
        // Other statuses, including TIMEOUT, are ignored.
        switch (msg.arg1) {
            case SENDING:
                ConnectionManager.sendMessage(message);
                // 发送后继续更新状态
            case FAILED:
            case SUCCESS:
                message.setStatus(msg.arg1);
                break;
        }
    }
}
