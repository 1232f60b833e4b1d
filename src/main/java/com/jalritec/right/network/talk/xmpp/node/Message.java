/*
 * Message node holding addressing, keys, body, alert and feed data, and splitting the from and to
 * addresses at '@'. It exposes msgkey, lastMsgkey and id through IMessageNode-style getters. It is
 * not registered in XMPPNodeFactory, so createXMPPNode never builds this class.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.IMessageNode;
import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

/**
 * XMPP 消息节点类
 */
public class Message extends XMPPNode implements IMessageNode


{

    @Xml("last_msgkey")
    public String lastMsgkey;

    @Xml("alert")
    public Alert alert;

    @Xml("msgkey")
    public String msgkey;

	@Xml("from")
	public String from = null;

	@Xml("to")
	public String to = null;

	@Xml("id")
	public String id = null;

	@Xml("type")
	public String type = null;

    @Xml("count")
    public String count = null;

    @Xml("feed")
    public String feed = null;

    @Xml("richbody")
    public RichBody richBody=null;

    @Xml("subtype")
    public String subType;

    @Xml("body")
    public Body body;

    @Xml("error")
    public Error error;

    @Xml("info")
    public Info info;

    @Xml("retry")
    public String retry;

    @Xml("time")
    public String time=null;

    @Xml("x")
    public X x;

    @Xml("fromId")
    public String fromId=null;

    @Xml("toId")
    public String toId=null;

    @Xml("user_name")
    public XMPPNode fromName=null;

    @Xml("head_url")
    public XMPPNode fromHead=null;

    @Xml("fname")
    public String fname;

    @Xml("source_id")
    public XMPPNode sourceId=null;

    @Xml("Id")
    public XMPPNode msgId=null;

    @Xml("pull")
    public XMPPNode pull=null;

    /**
     * feedNode, a Feed, shares the alias feed with the text field feed.
     */
    @Xml("feed")
    public Feed feedNode= null;

    public Message() {
        super("message");
    }

    public String getFromDomain() {
        String domain = "";
        try {
            // Takes the part after the first '@': "alice@host" gives "host" and "a@b@c" gives "b".
            // A null from, a from with no '@', or "alice@" (split drops the trailing empty part)
            // throws here and returns "".
            domain = from.split("[@]")[1];
        } catch (Exception ignore) {
        }
        return domain;
    }

    public String getFromId() {
        String id = "";
        try {
            // Takes the part before the first '@', independent of the fromId field: "alice@host"
            // gives "alice", "bob" gives "bob", and a null from gives "".
            id = from.split("[@]")[0];
        } catch (Exception ignore) {
        }
        return id;
    }

    public String getToId() {
        String id = "";
        try {
            // Applies the same split to to; a null to yields "".
            id = to.split("[@]")[0];
        } catch (Exception ignore) {
        }
        return id;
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

    /**
     * @return xml消息id
     */
    @Override
    public String getId() {
        return id;
    }
}
