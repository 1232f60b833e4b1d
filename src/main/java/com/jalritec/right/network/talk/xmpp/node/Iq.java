/*
 * Iq node carrying a query child, an error child, addressing text and a message key; it is
 * registered in XMPPNodeFactory.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

/**
 * XMPP Iq节点类
 */
public class Iq extends XMPPNode {

    private static final long serialVersionUID = -1296144744151404746L;

    @Xml("query")
    public Query query = null;

    @Xml("type")
    public String type = null;

    @Xml("id")
    public String id = null;

    @Xml("from")
    public String from = null;

    @Xml("to")
    public String to = null;

    @Xml("error")
    public Error error;

    @Xml("msgkey")
    public String msgkey;

    public Iq() {
        super("iq");
        // Each new Iq gets an id from System.nanoTime(), for example "81234567890123", so
        // separately built requests get distinct ids without a counter.
        id = String.valueOf(System.nanoTime());
    }

    public String getErrorMsg(){

        // Reads query.error.description, so query and its error must both be set, or this throws
        // NullPointerException.
        return query.error.description;
    }

}
