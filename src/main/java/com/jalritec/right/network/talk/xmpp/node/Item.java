/*
 * Item node used for many kinds of list entry: message ids, user and room data, article parts, and
 * nested items or members.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * XMPP 消息节点中，item 节点
 */
public class Item extends XMPPNode {

	@Xml("msgid")
	public String msgId=null;

	@Xml("lmax_msgid")
	public String localMaxMsgId=null;

	@Xml("uid")
    public String uid=null;

	@Xml("name")
	public String name=null;

	/**
	 * items and members start empty, so nested item and member children can be appended without a
	 * null check.
	 */
	@Xml("item")
	public List items=new LinkedList();


    @Xml("member")
    public ArrayList members=new ArrayList();

    @Xml("roomname")
    public String roomName;

    @Xml("roomId")
    public String roomId;

    @Xml("cover")
    public XMPPNode cover;

    @Xml("title")
    public XMPPNode title;

    @Xml("pub_time")
    public XMPPNode pubTime;

    @Xml("digest")
    public XMPPNode digest;

    /**
     * urlNode and url share the alias url, one typed as a node and the other as text.
     */
    @Xml("url")
    public XMPPNode urlNode;

    @Xml("url")
    public String url;

    @Xml("headurl")
    public String headUrl;

    @Xml("portrait")
    public String portrait;

    @Xml("relationtype")
    public String relationType;

    @Xml("count")
    public String count;

    @Xml("action")
    public XMPPNode action;

    @Xml("message")
    public Message message;

    @Xml("type")
    public String type;

    @Xml("id")
    public String id;

    @Xml("content")
    public XMPPNode content;

	public Item() {
		super("item");
	}

    /**
     * Parses count leniently. "12" gives 12, while null, "abc", " 5" or "3000000000" (beyond int
     * range) all throw inside parseInt and give 0.
     */
    public int getCount(){
        int result=0;
        try{
            result=Integer.parseInt(count);
        }catch (Exception e){
            result=0;
        }
        return result;
    }
}
