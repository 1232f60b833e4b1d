/*
 * Plain XMPP message with retry off and empty retry and status callbacks, for sends whose outcome
 * is not tracked.
 */
package com.jalritec.right.network.talk.eventhandler;

import com.jalritec.right.network.talk.xmpp.XMPPNode;

public class NodeMessage extends IMessage {

    public NodeMessage(XMPPNode node, EventType type) {
        super(node, type);
    }

    @Override
    public void onRetry(int count) {

    }

    @Override
    public void onStatusChanged(int status) {

    }

}
