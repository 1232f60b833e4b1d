/*
 * Body node that mixes text attributes, typed children and repeated children. XMPPNodeFactory
 * never constructs it; PushMessage, which is registered there, passes the same name "body" to its
 * constructor.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * XMPP 消息节点中 body节点
 */
public class Body extends XMPPNode {

    @Xml("type")
    public String type;

    @Xml("auth")
    public XMPPNode auth;

    @Xml("success")
    public Success success;

    @Xml("text")
    public XMPPNode text;

    @Xml("image")
    public Img img;

    @Xml("version")
    public String version;

    @Xml("sid")
    public String sid;

    @Xml("voice")
    public Voice voice;

    /**
     * The three collections start empty, so a freshly built Body never has them null; pushmsg,
     * message and newsstatus children gather here.
     */
    @Xml("pushmsg")
    public ArrayList pushMessages = new ArrayList();

    @Xml("message")
    public LinkedList messages = new LinkedList();

    @Xml("action")
    public String action;

    @Xml("msgkey")
    public String msgkey;

    @Xml("newsstatus")
    public List newsStatuses = new ArrayList();

    public Body() {
        super("body");
    }
}
