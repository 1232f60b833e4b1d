package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;

/**
 * XMPP extension (x) node; registered in XMPPNodeFactory under "x".
 */
public class X extends XMPPNode {

    public X() {
        super("x");
    }
}
