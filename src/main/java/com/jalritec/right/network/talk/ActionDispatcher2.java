package com.jalritec.right.network.talk;

import android.os.Message;
import android.util.Pair;

import com.google.protobuf.GeneratedMessage;
import com.jalritec.right.network.talk.eventhandler.AbstractEvent;
import com.jalritec.right.network.talk.eventhandler.EventHandlerThread;
import com.jalritec.right.network.talk.eventhandler.EventType;
import com.jalritec.right.network.talk.eventhandler.actions.ActionEvent2;
import com.jalritec.right.network.talk.utils.T;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Routes a protobuf message received on the socket to the actions in ActionEvent2.ACTIONS that
 * accept it: every registered handler that accepts it, but only the first waiting one-shot reply
 * action, so one reply answers one request (the server answers requests in order). Each match is
 * posted as a RECV_NODE to the event thread, which owns ACTIONS.
 */
public final class ActionDispatcher2 {

    /** One-shot actions already given a reply whose removal from ACTIONS is still pending. */
    private static final Set<Object> CLAIMED =
            Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));

    private ActionDispatcher2() {
    }

    public static void dispatchAction(GeneratedMessage node) {
        boolean oneShotTaken = false;
        List actions = snapshot();
        CLAIMED.retainAll(actions);
        for (Object o : actions) {
            Action2 action = (Action2) o;
            if (action == null || !action.accepts(node)) {
                continue;
            }
            if (action.isDeleteActionAfterRecv()) {
                if (oneShotTaken || !CLAIMED.add(action)) {
                    continue;
                }
                oneShotTaken = true;
            }
            Message message = EventHandlerThread.getMessage(EventType.ACTION);
            message.arg1 = AbstractEvent.RECV_NODE;
            message.obj = new Pair<Action2, GeneratedMessage>(action, node);
            message.sendToTarget();
        }
        T.v("dispatch %s", node.getClass().getSimpleName());
    }

    /**
     * A copy of ACTIONS; the event thread may change the list meanwhile, so a torn copy is retried.
     */
    private static List snapshot() {
        for (int attempt = 0; ; attempt++) {
            try {
                return new ArrayList(ActionEvent2.ACTIONS);
            } catch (RuntimeException e) {
                if (attempt > 10) {
                    throw e;
                }
            }
        }
    }
}
