/*
 * Location node wrapping one Address child; it is registered in XMPPNodeFactory and nested in
 * LbsActivity.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

public class Location extends XMPPNode {

    @Xml("address")
    public Address address;

    public Location() {
        super("location");
    }
}
