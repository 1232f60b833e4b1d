package com.jalritec.right.network.talk;

import com.jalritec.right.network.talk.xmpp.XMPPNode;

/**
 * Handler of one kind of XML (XMPP) node pushed by the talk server. Registered in
 * XMLMessageActionEvent.ACTIONS; XMLMessageActionDispatcher hands it every node that is an
 * instance of getNodeClass(), on the XML event thread.
 */
public abstract class Action {

    private final Class<? extends XMPPNode> mNodeClass;

    public Action(Class<? extends XMPPNode> nodeClass) {
        mNodeClass = nodeClass;
    }

    public Class<? extends XMPPNode> getNodeClass() {
        return mNodeClass;
    }

    /**
     * Whether this action takes the node (already known to be of getNodeClass()).
     */
    public abstract boolean checkActionType(XMPPNode node);

    public abstract void onRecvNode(XMPPNode node);

    /**
     * True for one-shot actions, which clearActions drops; registered handlers stay.
     */
    public boolean isDeleteActionAfterRecv() {
        return false;
    }

    public final void handleXMPPNode(XMPPNode node) {
        if (mNodeClass.isInstance(node) && checkActionType(node)) {
            onRecvNode(node);
        }
    }
}
