/*
 * News status node pairing a status string with a MsgKeys child; it is registered and collected in
 * Body.newsStatuses.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

public class NewsStatus extends XMPPNode {
    @Xml("status")
    public String status;

    @Xml("msgkeys")
    public MsgKeys msgKeys;

    public NewsStatus() {
        super("newsstatus");
    }
}
