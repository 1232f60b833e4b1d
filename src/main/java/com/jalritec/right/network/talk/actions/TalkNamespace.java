/*
 * Constant namespace URIs and bare domains for the chat protocol. It holds group (muc) request
 * namespaces, single-chat namespaces, and the domains that are appended to user and room ids.
 * MessageUtils appends GROUP_DOMAIN or SINGLE_DOMAIN after "@" when it builds read-report
 * acknowledgements.
 */
package com.jalritec.right.network.talk.actions;

public final class TalkNamespace {
    public final static String CREATE = "http://muc.talk.chatservice.example/create";

    public final static String ADMIN = "http://muc.talk.chatservice.example/admin";

    public final static String USER = "http://muc.talk.chatservice.example/user";

    public final static String INVITE = "http://muc.talk.chatservice.example/invite";

    public final static String CONFIG = "http://muc.talk.chatservice.example/config";

    public final static String KICK = "http://muc.talk.chatservice.example/kick";

    public final static String QUIT = "http://muc.talk.chatservice.example/quit";

    public final static String ITEMS = "http://muc.talk.chatservice.example/items";

    public final static String GROUP = "http://muc.talk.chatservice.example/group";

    public final static String MESSAGE = "http://muc.talk.chatservice.example/message";

    public final static String BLOCK_STRANGER = "http://blockstranger.talk.chatservice.example/blockstranger";

    /**
     * Holds the same string as GROUP_CHAT_OFFLINEMSG below.
     */
    public final static String OFFLINE_MSG = "http://muc.talk.chatservice.example/offlinemsg";

    public final static String GROUP_DOMAIN = "muc.talk.chatservice.example";

    /**
     * Suffix for both parties in single-chat read reports.
     */
    public final static String SINGLE_DOMAIN = "talk.m.chatservice.example";
    public final static String SINGLE_DOMAIN2 = "direct.messenger.example";
    public final static String SINGLE_DOMAIN3 = "chat.talk.chatservice.example";

    /**
     * Prefixes of the per-feature namespaces: HTTP_GROUP_DOMAIN followed by "msgs" equals
     * GROUP_CHAT_MSGS, and HTTP_SINGLE_DOMAIN followed by "msgs" equals SINGLE_CHAT_MSGS.
     */
    public final static String HTTP_GROUP_DOMAIN = "http://muc.talk.chatservice.example/";
    public final static String HTTP_SINGLE_DOMAIN = "http://chat.talk.chatservice.example/";
    public final static String HTTP_SINGLE_DOMAIN1 = "http://talk.m.chatservice.example/";

    /**
     * Lives under the single-chat host, next to the group-list namespace on the muc host.
     */
    public final static String LATEST_USER_MSGS = "http://chat.talk.chatservice.example/coldstart";
    public final static String GROUP_CHAT_GROUPLIST = "http://muc.talk.chatservice.example/grouplist";

    /**
     * The group and single families below use the same four paths (latestmsgs, offlinemsg,
     * unknownmsg, msgs) and differ only in host.
     */
    public final static String GROUP_CHAT_LATESTMSGS = "http://muc.talk.chatservice.example/latestmsgs";
    public final static String GROUP_CHAT_OFFLINEMSG = "http://muc.talk.chatservice.example/offlinemsg";
    public final static String GROUP_CHAT_UNKNOWNMSG = "http://muc.talk.chatservice.example/unknownmsg";
    public final static String GROUP_CHAT_MSGS = "http://muc.talk.chatservice.example/msgs";

    public final static String SINGLE_CHAT_LATESTMSGS = "http://chat.talk.chatservice.example/latestmsgs";
    public final static String SINGLE_CHAT_OFFLINEMSG = "http://chat.talk.chatservice.example/offlinemsg";
    public final static String SINGLE_CHAT_UNKNOWNMSG = "http://chat.talk.chatservice.example/unknownmsg";
    public final static String SINGLE_CHAT_MSGS = "http://chat.talk.chatservice.example/msgs";

    public final static String PUBLIC_COMMAND = "http://talk.m.chatservice.example/public/command";


    //删除消息
    public final static String SINGLE_DEL_MSG = "http://chat.talk.chatservice.example/delmsg";
    /**
     * Group counterpart of SINGLE_DEL_MSG, the same path on the muc host.
     */
    public final static String GROUP_DEL_MSG = "http://muc.talk.chatservice.example/delmsg";
}
