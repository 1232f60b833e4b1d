/*
 * Routes an incoming XMPP node to every registered action whose node class matches the node's
 * runtime type. For each match it posts a message to the XML event handler thread carrying the
 * action and node as a pair.
 */
package com.jalritec.right.network.talk;

import android.os.Message;
import android.util.Pair;

import com.jalritec.right.network.talk.eventhandler.XMLMessageEventHandlerThread;
import com.jalritec.right.network.talk.eventhandler.actions.XMLMessageActionEvent;
import com.jalritec.right.network.talk.xmpp.XMPPNode;

import java.util.LinkedList;

public final class XMLMessageActionDispatcher {
    public static void dispatchAction(XMPPNode aNode) {
        LinkedList<Action> actions = XMLMessageActionEvent.ACTIONS;
        for (Action action : actions) {
            if (action.getNodeClass().isInstance(aNode)) {
                // Each match gets its own message, so several actions can handle the same node.
                Message message = XMLMessageEventHandlerThread.getMessage();
                message.arg1 = 6;
                message.obj = new Pair<Action, XMPPNode>(action, aNode);
                message.sendToTarget();
            }
        }
    }

}
