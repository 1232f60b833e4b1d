/*
 * Photo node with id text; the alias img_head feeds imgMainUrl and the alias img_main feeds
 * imgLargeUrl.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

public class Photo  extends XMPPNode{

    @Xml("id")
    public String id;

    @Xml("img_head")
    public String imgMainUrl;

    @Xml("img_main")
    public String imgLargeUrl;

    public Photo() {
        super("photo");
    }
}
