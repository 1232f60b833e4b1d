/*
 * Album node with id and title text plus a nested Photos list; it is not registered in
 * XMPPNodeFactory.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

public class Album extends XMPPNode{

    @Xml("id")
    public String id;

    @Xml("title")
    public String title;

    @Xml("photos")
    public Photos photos;

    public Album() {
        super("album");
    }
}
