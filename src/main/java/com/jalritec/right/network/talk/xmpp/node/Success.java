package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;

/**
 * XMPP authentication success node; registered in XMPPNodeFactory under "success".
 */
public class Success extends XMPPNode {

    public Success() {
        super("success");
    }
}
