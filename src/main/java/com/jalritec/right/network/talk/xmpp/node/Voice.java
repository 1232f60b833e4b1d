package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;

/**
 * XMPP voice message node; registered in XMPPNodeFactory under "voice".
 */
public class Voice extends XMPPNode {

    public Voice() {
        super("voice");
    }
}
