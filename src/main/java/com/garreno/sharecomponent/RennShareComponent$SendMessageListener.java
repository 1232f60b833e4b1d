package com.garreno.sharecomponent;

import android.os.Bundle;

/**
 * 分享消息监听器
 */
public interface RennShareComponent$SendMessageListener {
    /**
     * 失败时回调
     *
     * @param sendKey 消息发送的ID
     * @param e       错误相关信息
     */
    public void onFailure(String sendKey, ShareMessageError e);

    /**
     * 成功时回调
     *
     * @param sendKey 消息发送的ID
     * @param extra   提供附加信息
     */
    public void onSuccess(String sendKey, Bundle extra);

    /**
     * 取消时调用
     *
     * @param sendKey 消息发送的ID
     */
    public void onCancel(String sendKey);
}
