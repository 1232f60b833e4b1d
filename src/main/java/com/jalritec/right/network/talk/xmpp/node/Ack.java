/*
 * Holds the fields of an ack node, each bound by its @Xml name. It exposes its message keys
 * through IMessageNode: getMsgId gives msgkey and getLastMsgId gives lastMsgkey.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.IMessageNode;
import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

/**
 * XMPP ack节点类
 */
public class Ack extends XMPPNode implements IMessageNode


{
    @Xml("chat_type")
    public String chatType;

    @Xml("local_id")
    public String localId;

    @Xml("msgkey")
    public String msgkey;

    @Xml("last_msgkey")
    public String lastMsgkey;

    @Xml("ext_flag")
    public String extFlag;

    @Xml("type")
    public String type;

    @Xml("from")
    public String from;

    @Xml("to")
    public String to;

    /**
     * This no-argument constructor is what XMPPNodeFactory calls through newInstance for this
     * registered node.
     */
    public Ack() {
        super("ack");
    }

    /**
     * 获取消息id
     *
     * @return msgkey
     */
    @Override
    public String getMsgId() {
        return msgkey;
    }

    /**
     * 获取last_msgkey
     *
     * @return last_msgkey
     */
    @Override
    public String getLastMsgId() {
        return lastMsgkey;
    }
}
