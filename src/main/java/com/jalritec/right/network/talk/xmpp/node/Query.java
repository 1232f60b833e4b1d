/*
 * Query node carried by Iq, covering namespace, version, delete request, relation, member and item
 * list data; it is registered in XMPPNodeFactory.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Iq query节点
 */
public class Query extends XMPPNode {

	@Xml("xmlns")
	public String xmlns = null;

	@Xml("prefix")
	public String prefix = null;

	@Xml("version")
	public String version = null;

    @Xml("delmsg")
    public DelMsg delMsg=null;

    @Xml("relationtype")
    public String relationType;

    /**
     * relationTypeNode shares its alias with relationType, and typeNode shares its alias with
     * type; in each pair one field is typed as a node and the other as text.
     */
    @Xml("relationtype")
    public XMPPNode relationTypeNode;

    @Xml("type")
    public XMPPNode typeNode;

    @Xml("type")
    public String type;

    @Xml("creator")
    public XMPPNode creator;

    @Xml("headUrl")
    public XMPPNode headUrl;

    @Xml("itemscount")
    public XMPPNode itemsCount;

    @Xml("id")
    public XMPPNode id;

    @Xml("blockvalue")
    public XMPPNode blockValue;

	/**
	 * items and members start empty, so appending children needs no null check.
	 */
	@Xml("item")
    public List items=new LinkedList();

    @Xml("name")
    public XMPPNode name =null;


    @Xml("error")
    public Error error;

    @Xml("member")
    public ArrayList members=new ArrayList();

	public Query() {
		super("query");
	}
}
