/*
 * Turns connection status codes into app-wide broadcasts: sendConnectionMessage queues the status
 * on the event thread, and the handler there maps it to an intent action and broadcasts it through
 * the TalkManager context.
 */
package com.jalritec.right.network.talk.eventhandler.actions;

import android.content.Intent;
import android.os.Message;

import com.jalritec.right.network.talk.TalkManager;
import com.jalritec.right.network.talk.eventhandler.AbstractEvent;
import com.jalritec.right.network.talk.eventhandler.EventHandlerThread;
import com.jalritec.right.network.talk.eventhandler.EventType;

public class ConnectionEvent extends AbstractEvent {

    public static final String CONNECTION_IN_PROGRESS = "connection_in_progress";
    public static final String CONNECTION_SUCCESS = "connection_success";
    public static final String CONNECTION_FAILURE = "connection_failure";

    public static void sendConnectionMessage(int status) {
        Message message = EventHandlerThread.getMessage(EventType.CONNECTION);
        message.arg1 = status;
        message.sendToTarget();
    }

    @Override
    public void handlerMessage(Message msg) {
        String action = null;
        // Only BEGIN_RECONNECT, FAILED and SUCCESS map to an action; any other status, such as
        // TIMEOUT, produces no broadcast.
        switch (msg.arg1) {
            case BEGIN_RECONNECT:
                action = CONNECTION_IN_PROGRESS;
                break;
            case FAILED:
                action = CONNECTION_FAILURE;
                break;
            case SUCCESS:
                action = CONNECTION_SUCCESS;
                break;
        }
        if (action != null) {
            // The intent carries only the action, with no extras or explicit receiver.
            Intent it = new Intent();
            it.setAction(action);
            TalkManager.INSTANCE.getContext().sendBroadcast(it);
        }
    }

}
