/*
 * Tracks request messages awaiting a response and the actions that will consume it, all on the
 * event thread. SENDING registers the message and its action, transmits it and schedules a TIMEOUT
 * carrying the same object. TIMEOUT or FAILED resends, or, after four minutes in the queue or with
 * retry off, reports the status and forgets the message. RECV_NODE cancels pending timeouts,
 * reports RECV_NODE to each message of the matching action and lets the action process the reply.
 */
package com.jalritec.right.network.talk.eventhandler.actions;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import client.net.chat.Chat;

import com.google.protobuf.GeneratedMessage;
import com.jalritec.right.network.talk.Action2;
import com.jalritec.right.network.talk.ResponsableNodeMessage2;
import com.jalritec.right.network.talk.actions.action.message.ChatResponsableMessage2;
import com.jalritec.right.network.talk.db.orm.ActiveAndroid;
import com.jalritec.right.network.talk.eventhandler.AbstractEvent;
import com.jalritec.right.network.talk.eventhandler.EventHandlerThread;
import com.jalritec.right.network.talk.eventhandler.EventType;
import com.jalritec.right.network.talk.messagecenter.Connection;
import com.jalritec.right.network.talk.messagecenter.ConnectionManager;
import com.jalritec.right.network.talk.messagecenter.Utils;
import com.jalritec.right.network.talk.utils.T;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ActionEvent2 extends AbstractEvent {
    /**
     * Registered actions, each added once; RECV_NODE and clearActions drop those marked for
     * deletion after a reply.
     */
    public static final LinkedList ACTIONS = new LinkedList(); // 所有Action
    private static final ArrayList MESSAGES = new ArrayList();

    public static void clearActions() {
        Iterator it = ACTIONS.iterator();
        while (it.hasNext()) {
            Action2 action = (Action2) it.next();
            if (action.isDeleteActionAfterRecv()) {
                it.remove();
            }
        }
    }

    /**
     * Returns the local id, as a string, of each pending chat message; other message kinds are
     * skipped, so the list may be empty.
     */
    public static List getMessageLocalIds() {
        List ids = new ArrayList(MESSAGES.size());

        Iterator iterator = MESSAGES.iterator();
        while (iterator.hasNext()) {
            ResponsableNodeMessage2 msg = (ResponsableNodeMessage2) iterator.next();
            if (msg instanceof ChatResponsableMessage2) {
                ChatResponsableMessage2 chatMsg = (ChatResponsableMessage2) msg;
                String localId = String.valueOf(((Chat.Msg)(chatMsg.getNode())).getLocalid());
                ids.add(localId);
            }
        }
        return ids;
    }

    /**
     * Wait per attempt: 30,000 ms on Wi-Fi and 60,000 ms otherwise; also the resend delay after
     * FAILED.
     */
    public static long getTimeoutValue() {
        if (Utils.isWifiOn()) {
            return TimeUnit.SECONDS.toMillis(30);
        } else {
            return TimeUnit.SECONDS.toMillis(60);
        }
    }

    /**
     * The object itself is the obj token, so removeMessages with the ACTION ordinal and that
     * object cancels this timeout.
     */
    private void sendTimeoutMessage(Object o) {
        Message msg = EventHandlerThread.getMessage(EventType.ACTION);
        msg.arg1 = TIMEOUT;
        msg.obj = o;
        EventHandlerThread.INSTANCE.mHandler.sendMessageDelayed(msg, getTimeoutValue());
    }

    @Override
    public void handlerMessage(Message msg) {
        Handler mHandler = EventHandlerThread.INSTANCE.mHandler;

        switch (msg.arg1) {
            case SENDING: {
                ResponsableNodeMessage2 m = (ResponsableNodeMessage2) msg.obj;
                // A retry sends the same message again: it is registered once.
                if (!MESSAGES.contains(m)) MESSAGES.add(m);
                if (!ACTIONS.contains(m.getAction())) ACTIONS.add(m.getAction());
                T.v("ACTION:SENDING add actions(%d)", m.getAction().hashCode());
                m.setStatus(SENDING);
                ConnectionManager.sendMessage(m);
                sendTimeoutMessage(m);
            }
            break;

            case TIMEOUT:
            case FAILED: {
                ResponsableNodeMessage2 nodeMessage =(ResponsableNodeMessage2) msg.obj;
                // Cancels every queued ACTION message for this object, timeout or delayed resend,
                // so at most one attempt stays pending.
                mHandler.removeMessages(EventType.ACTION.ordinal(), nodeMessage);

                // Example: queued at t on Wi-Fi, a timeout at t+30 s resends; the first TIMEOUT or
                // FAILED handled at or after t+240,000 ms ends it.
                if (System.currentTimeMillis() - nodeMessage.getAddQueueTime() >= TimeUnit.MINUTES.toMillis(4) || !nodeMessage.needRetry()) {
                    // Final path: drop the message from the connection queue, report TIMEOUT or
                    // FAILED, and remove the message and its action from both lists.
                    Connection.removeItem(nodeMessage);
                    nodeMessage.setStatus(msg.arg1);
                    if (msg.arg1 == TIMEOUT) {
                        T.v("ACTION:TIMEOUT remove actions(%d)", nodeMessage.getAction().hashCode());
                    } else {
                        T.v("ACTION:FAILED  remove actions(%d)", nodeMessage.getAction().hashCode());
                    }
                    ACTIONS.remove(nodeMessage.getAction());
                    MESSAGES.remove(nodeMessage);
                    break;
                }

                if (msg.arg1 == TIMEOUT) {
                    T.v("ACTION:TIMEOUT retry actions(%d)", nodeMessage.getAction().hashCode());
                } else {
                    T.v("ACTION:FAILED  retry actions(%d)", nodeMessage.getAction().hashCode());
                }

                // A timeout resends at once; a failure waits one timeout period before SENDING is
                // posted again, which re-arms the timeout.
                nodeMessage.retry();
                if (msg.arg1 == TIMEOUT) {
                    nodeMessage.send();
                } else {
                    nodeMessage.sendDelayed((int) getTimeoutValue());
                }
            }
            break;

            // Only forwards the status; list entries and any queued timeout are left for RECV_NODE
            // or TIMEOUT to handle.
            case SUCCESS: {
                ResponsableNodeMessage2 nodeMessage = (ResponsableNodeMessage2) msg.obj;
                nodeMessage.setStatus(msg.arg1);
            }
            break;

            case RECV_NODE: {
                Pair<Action2, GeneratedMessage> pair = (Pair<Action2, GeneratedMessage>) msg.obj;
                Action2 action = pair.first;
                // Cancels ACTION messages queued with the action itself as obj.
                mHandler.removeMessages(EventType.ACTION.ordinal(), action);

                if (action.isDeleteActionAfterRecv()) {
                    T.v("ACTION:RECV_NODE remove actions(%d)", action.hashCode());
                    ACTIONS.remove(action);
                }

                // 当收到和Action有关的消息时, 同时将与此Action有关的所有消息状态更新为RECV_NODE并移除
                Iterator iterator = MESSAGES.iterator();
                while (iterator.hasNext()) {
                    ResponsableNodeMessage2 resMsg = (ResponsableNodeMessage2) iterator.next();
                    // Matched by identity, not equals, so only messages holding this exact action
                    // instance are completed, each losing its queued timeout.
                    if (resMsg.getAction() == action) {
                        resMsg.setStatus(msg.arg1);
                        mHandler.removeMessages(EventType.ACTION.ordinal(), resMsg);
                        iterator.remove();
                    }
                }

                // The transaction is marked successful only if handleMessage returns normally;
                // endTransaction runs either way, and an exception reaches EventHandler's log.
                if (action.needTransaction()) {
                    ActiveAndroid.beginTransaction();
                    try {
                        action.handleMessage(pair.second);
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }
                } else {
                    action.handleMessage(pair.second);
                }
            }
            break;
        }
    }

}
