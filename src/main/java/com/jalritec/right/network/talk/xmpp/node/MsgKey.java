/*
 * Single message key node whose text child stays a generic node; it is not registered in
 * XMPPNodeFactory.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

/**
 * 消息Key节点
 */
public class MsgKey  extends XMPPNode {

    @Xml("text")
    public XMPPNode text;

    public MsgKey() {
        super("msgkey");
    }

}
