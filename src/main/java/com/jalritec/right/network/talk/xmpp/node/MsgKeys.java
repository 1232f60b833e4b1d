/*
 * Message key list node with one generic text child; it is registered in XMPPNodeFactory and held
 * by NewsStatus.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

/**
 * 消息Key列表节点
 */
public class MsgKeys  extends XMPPNode {

    @Xml("text")
    public XMPPNode text;

    public MsgKeys() {
        super("msgkeys");
    }

}
