/*
 * Empty id node, registered in XMPPNodeFactory and nested in LbsActivity.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;

public class Id extends XMPPNode {
    public Id() {
        super("id");
    }
}
