/*
 * Message-shaped node that is registered in XMPPNodeFactory. Its type alias binds both a node
 * (type) and a string (messageType), while Id and pull stay generic nodes.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

/**
 * XMPP message节点类
 */
public class MessageNotify extends XMPPNode {

    @Xml("fromId")
    public String fromId;

    @Xml("toId")
    public String toId;


    @Xml("type")
    public XMPPNode type;

    @Xml("Id")
    public XMPPNode Id;

    @Xml("pull")
    public XMPPNode pull;

    @Xml("type")
    public String messageType;

    public MessageNotify() {
        super("message");
    }

}
