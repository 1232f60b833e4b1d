/*
 * Presence node with sender, state and message id text. It implements IMessageNode by reporting
 * maxId for both getMsgId and getLastMsgId, while msgId and msgkey stay plain fields.
 */
package com.jalritec.right.network.talk.xmpp.node;

import android.text.TextUtils;

import com.jalritec.right.network.talk.xmpp.IMessageNode;
import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

/**
 * XMPP 在线状态节点类
 */
public class Presence extends XMPPNode implements IMessageNode
{

    /**
     * 获取发送消息的人的ID
     *
     * @return 发送消息的人的Id
     */
    public String getFromId() {
        // The asserts act only when assertions are enabled. Otherwise a null from throws
        // NullPointerException, and a from without '@' makes substring(0, -1) throw; "bob@host"
        // gives "bob".
        assert !TextUtils.isEmpty(from);
        assert from.contains("@");
        return from.substring(0, from.indexOf("@"));
    }

    @Xml("type")
    public String type;

	@Xml("text")
	public String text;

    @Xml("from")
    public String from;

    @Xml("to")
    public String to;

    @Xml("state")
    public String state;

    @Xml("count")
    public String count;

    @Xml("msgid")
    public String msgId;

    @Xml("maxid")
    public String maxId;

    @Xml("msgkey")
    public String msgkey;

    @Xml("chat_type")
    public String chatType;

    @Xml("x")
    public X x=null;

    @Xml("fname")
    public String fname;

    @Xml("time")
    public String time;

	public Presence() {
		super("presence");
	}

    /**
     * 获取消息ID
     *
     * @return 消息ID
     */
    @Override
    public String getMsgId() {
        return maxId;
    }

    /**
     * 获取消息ID
     *
     * @return 消息ID
     */
    @Override
    public String getLastMsgId() {
        return maxId;
    }

}
