/*
 * Feed node with id, isfocus, type and subtype text, all null until filled; it is registered in
 * XMPPNodeFactory and held by Message.feedNode.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

public class Feed extends XMPPNode{

    @Xml("id")
    public String id=null;
    @Xml("isfocus")
    public String isFocus=null;

    @Xml("type")
    public String type=null;

    @Xml("subtype")
    public String subtype=null;

    public Feed() {
        super("feed");
    }

}
