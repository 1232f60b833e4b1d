package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;

/**
 * XMPP stream opening node; registered in XMPPNodeFactory under "stream:stream".
 */
public class Stream extends XMPPNode {

    public Stream() {
        super("stream:stream");
    }
}
