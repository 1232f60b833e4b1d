/*
 * Image node whose text fields give the type, height, width, message key, head and original
 * sources, source and resource id. The sizes stay strings, so callers must parse them. It is
 * registered in XMPPNodeFactory, and Body refers to it under the alias image.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

/**
 * XMPP 消息节点中，image 节点
 */
public class Img extends XMPPNode {

    @Xml("type")
    public String imageType;

    @Xml("height")
    public String height;

    @Xml("width")
    public String width;

    @Xml("msgkey")
    public String msgkey;

    @Xml("headsrc")
    public String headSrc;

    @Xml("originalsrc")
    public String originalSrc;

    @Xml("source")
    public String source;

    @Xml("resourseid")
    public String resourceId;

    public Img() {
        super("img");
    }


}
