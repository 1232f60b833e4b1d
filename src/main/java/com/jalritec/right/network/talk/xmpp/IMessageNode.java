/*
 * Exposes a message's id and last id, both as strings.
 */
package com.jalritec.right.network.talk.xmpp;

public interface IMessageNode {
    String getMsgId();
    String getLastMsgId();
}
