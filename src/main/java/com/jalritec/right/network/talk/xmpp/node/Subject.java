package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;

/**
 * XMPP subject node; registered in XMPPNodeFactory under "subject".
 */
public class Subject extends XMPPNode {

    public Subject() {
        super("subject");
    }
}
