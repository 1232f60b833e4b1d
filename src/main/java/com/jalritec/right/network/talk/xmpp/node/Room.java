package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;

/**
 * XMPP group room node; registered in XMPPNodeFactory under "room".
 */
public class Room extends XMPPNode {

    public Room() {
        super("room");
    }
}
