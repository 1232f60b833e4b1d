/*
 * Group info node that holds a group's head URL, invite text, description, title, id and type, all
 * as strings. It is not registered in XMPPNodeFactory, so createXMPPNode never constructs this
 * class.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

/**
 * Description : <?xml version='1.0'?> <groupinfo><group_title>测试
 */
public class GroupInfo extends XMPPNode {

    @Xml("group_head_url")
    public String groupHeadUrl;
    @Xml("invite_desc")
    public String inviteDesc;
    @Xml("group_description")
    public String groupDescription;
    @Xml("group_title")
    public String groupTitle;
    @Xml("group_id")
    public String groupId;
    @Xml("group_type")
    public String groupType;

    public GroupInfo() {
        super("groupinfo");
    }
}
