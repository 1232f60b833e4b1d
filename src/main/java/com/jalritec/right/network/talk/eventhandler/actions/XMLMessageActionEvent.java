/*
 * Handles replies on the XML message thread: a RECV_NODE message carries an action paired with the
 * received node, and the action processes that node directly; other statuses are ignored.
 */
package com.jalritec.right.network.talk.eventhandler.actions;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.jalritec.right.network.talk.Action;
import com.jalritec.right.network.talk.eventhandler.AbstractEvent;
import com.jalritec.right.network.talk.eventhandler.XMLMessageEventHandlerThread;
import com.jalritec.right.network.talk.xmpp.XMPPNode;

import java.util.Iterator;
import java.util.LinkedList;

public class XMLMessageActionEvent extends AbstractEvent {
    /**
     * Shared list of actions; clearActions removes those marked for deletion after receipt, while
     * the handler itself never adds or removes entries.
     */
    public static final LinkedList ACTIONS = new LinkedList(); // 所有Action

    public static void clearActions() {
        Iterator it = ACTIONS.iterator();
        while (it.hasNext()) {
            Action action = (Action) it.next();
            if (action.isDeleteActionAfterRecv()) {
                it.remove();
            }
        }
    }

    @Override
    public void handlerMessage(Message msg) {
        Handler mHandler = XMLMessageEventHandlerThread.INSTANCE.mHandler;

        switch (msg.arg1) {
            case RECV_NODE: {
                @SuppressWarnings("unchecked")
                Pair<Action, XMPPNode> pair = (Pair<Action, XMPPNode>) msg.obj;
                Action action = pair.first;
                action.handleXMPPNode(pair.second);
            }
            break;
        }
    }

}
