/*
 * Node holding one title string; unlike the other nodes, it passes the mixed-case name
 * "HotSpotNode" to its constructor.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

public class HotSpotNode extends XMPPNode {
    @Xml("title")
    public String title=null;

    public HotSpotNode() {
        super("HotSpotNode");
    }
}
