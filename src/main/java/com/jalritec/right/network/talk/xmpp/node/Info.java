/*
 * Info node carrying a name and a description as text; it is registered in XMPPNodeFactory and
 * held by Message.info.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

/**
 * XMPP 消息节点中的info 节点
 */
public class Info extends XMPPNode {

	@Xml("name")
	public String name;

	@Xml("description")
	public String description;

	public Info() {
		super("info");
	}
}
