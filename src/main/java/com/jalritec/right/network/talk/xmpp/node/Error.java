/*
 * Error node with code and description text; it is registered in XMPPNodeFactory and read by
 * Iq.getErrorMsg through Query.error.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

/**
 * IQ ERROR节点
 */
public class Error extends XMPPNode {

    @Xml("code")
    public String code;

    @Xml("description")
    public String description;

    public Error() {
        super("error");
    }
}
