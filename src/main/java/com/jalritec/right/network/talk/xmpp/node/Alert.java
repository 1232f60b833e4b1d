/*
 * Alert node carrying a code, a description, a rich description and a message key as text; it is
 * registered in XMPPNodeFactory and held by Message.alert.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

public class Alert extends XMPPNode {

    @Xml("code")
    public String code;

    @Xml("description")
    public String description;

    @Xml("richdesc")
    public String richdesc;

    @Xml("msgkey")
    public String msgkey;

    public Alert() {
        super("alert");
    }
}
