package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;

/**
 * XMPP time node; registered in XMPPNodeFactory under "time".
 */
public class Time extends XMPPNode {

    public Time() {
        super("time");
    }
}
