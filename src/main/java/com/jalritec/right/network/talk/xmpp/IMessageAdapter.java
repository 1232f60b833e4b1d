/*
 * Wraps one of three chat protobuf messages, SR, SN or Msg, behind IMessageNode. The constructor
 * used sets the isSr or isSn flag, and every accessor checks SR first, then SN, and otherwise
 * reads Msg.
 */
package com.jalritec.right.network.talk.xmpp;

import client.net.chat.Chat;

import com.google.protobuf.GeneratedMessage;

public class IMessageAdapter implements IMessageNode {
    private Chat.SR sr;
    private Chat.SN sn;
    private Chat.Msg msg;
    private boolean isSr = false;
    private boolean isSn = false;
    public IMessageAdapter(Chat.SR sr) {
        isSr = true;
        this.sr = sr;
    }
    /**
     * For an SN, the local id, message id and last id are all read from getMaxid.
     */
    public IMessageAdapter(Chat.SN sn) {
        isSn = true;
        this.sn = sn;
    }
    /**
     * Leaves both flags false, which is what routes the accessors to msg.
     */
    public IMessageAdapter(Chat.Msg msg) {
        this.msg = msg;
    }


    public long getLocalId(){
        return isSr ? sr.getLocalid() : (isSn ? sn.getMaxid() : msg.getLocalid());
    }


    public GeneratedMessage getNode() {
        return isSr ? sr : isSn ? sn : msg;
    }

    @Override
    public String getMsgId() {
        return isSr ? String.valueOf(sr.getMsgkey()) : isSn ? String.valueOf(sn.getMaxid()) :String.valueOf(msg.getMsgkey());
    }

    @Override
    public String getLastMsgId() {
        return isSr ? String.valueOf(sr.getLastMsgKey()) : isSn ? String.valueOf(sn.getMaxid()) :String.valueOf(msg.getLastMsgkey());
    }

}
