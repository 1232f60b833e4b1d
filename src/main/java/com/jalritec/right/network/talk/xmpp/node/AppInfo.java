/*
 * App info node whose six children are kept as generic XMPPNode objects rather than strings, so
 * each value is read from its child node; it is not registered in XMPPNodeFactory.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

public class AppInfo extends XMPPNode{
    @Xml("appname")
    public XMPPNode appName;

    @Xml("appurl")
    public XMPPNode appUrl;

    @Xml("scheme")
    public XMPPNode scheme;

    @Xml("packagename")
    public XMPPNode packageName;

    @Xml("version")
    public XMPPNode version;

    @Xml("param")
    public XMPPNode param;

    public AppInfo() {
        super("appinfo");
    }
}
