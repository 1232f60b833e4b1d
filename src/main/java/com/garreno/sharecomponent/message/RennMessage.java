/*
 * Root of the share message types, carrying only the string that identifies one send.
 */
package com.garreno.sharecomponent.message;

/**
 * 分享消息的基类，messageKey 标识一次发送
 */
public abstract class RennMessage {
    private String messageKey;

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }
}
