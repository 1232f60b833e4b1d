package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;

/**
 * XMPP rich message body node; registered in XMPPNodeFactory under "richbody".
 */
public class RichBody extends XMPPNode {

    public RichBody() {
        super("richbody");
    }
}
