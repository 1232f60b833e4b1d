/*
 * Push message node holding a type and a generic pushmsg child, built under the name "body".
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

public class PushMessage extends XMPPNode {

	@Xml("type")
	public String type;

	@Xml("pushmsg")
	public XMPPNode pushMsg;

	public PushMessage() {
		super("body");
	}

}
