/*
 * Empty address node, registered in XMPPNodeFactory and nested in Location.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;

public class Address extends XMPPNode {

    public Address() {
        super("address");
    }
}
