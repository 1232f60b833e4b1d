/*
 * Location-based activity node, named "activity", that groups subject, id, time and location
 * children; it is not registered in XMPPNodeFactory.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

public class LbsActivity extends XMPPNode {

    @Xml("subject")
    public Subject subject;

    @Xml("id")
    public Id id;

    @Xml("time")
    public Time time;

    @Xml("location")
    public Location location;

    public LbsActivity() {
        super("activity");
    }
}
