/*
 * Delete-message node that names a message by id and msgkey, both null until set; it is reached
 * through Query.delMsg.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

/**
 * 删除消息节点
 */
public class DelMsg  extends XMPPNode {

    @Xml("id")
    public String id=null;

    @Xml("msgkey")
    public String msgKey=null;

    public DelMsg() {
        super("delmsg");
    }


}
