/*
 * News list node that gathers item children in a list starting empty; it is not registered in
 * XMPPNodeFactory.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

import java.util.ArrayList;

public class NewsItems extends XMPPNode {
    @Xml("item")
    public ArrayList newsItems=new ArrayList();

    public NewsItems() {
        super("newsitems");
    }
}
