/*
 * Receives the client's result broadcast, saves any app name and icon it carries for later share
 * bundles, and routes the result code to the listener of the pending RennSendMessage with the same
 * message key.
 */
package com.garreno.sharecomponent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 分享接收类
 */
class RennShareComponent$SendMessageReceiver extends BroadcastReceiver {

    /**
     * Gives access to the component's storage for saving the app name and icon.
     */
    final RennShareComponent component;

    public RennShareComponent$SendMessageReceiver(RennShareComponent rennShareComponent) {
        super();
        component = rennShareComponent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // 定制logo和定制名称若有，直接更新保存
        RennShareComponent.receiveCount++;

        String appname = intent.getStringExtra("appname");
        if (!TextUtils.isEmpty(appname)) {
            component.storage.putValue("appname", appname);
        }

        String appicon = intent.getStringExtra("appicon");
        if (!TextUtils.isEmpty(appicon)) {
            component.storage.putValue("appicon", appicon);
        }

        String code = intent.getStringExtra("code");

        String messageKey = intent.getStringExtra("messageKey");

        //找到发送该消息的RennSendMessage对象
        Bundle extra = intent.getBundleExtra("args");
        // Broadcasts without a key, or whose key is not pending, only update storage.
        if (!TextUtils.isEmpty(messageKey) && RennSendMessage.pendingMessages.containsKey(messageKey)) {
            RennSendMessage sendMessage = (RennSendMessage) RennSendMessage.pendingMessages.get(messageKey);
            RennSendMessage.pendingMessages.remove(messageKey);
            // The entry is removed before dispatch: "success" calls onSuccess with the "args"
            // bundle, "cancel" calls onCancel, "failed" gives error 1002, and any other code drops
            // the share with no callback.
            if ("success".equals(code)) {
                sendMessage.getListener().onSuccess(messageKey, extra);
            } else if ("cancel".equals(code)) {
                sendMessage.getListener().onCancel(messageKey);
            } else if ("failed".equals(code)) {
                ShareMessageError shareMessageError = new ShareMessageError(1002, "人人客户端处发送消息失败" + sendMessage.getMessage().getMessageKey());
                sendMessage.getListener().onFailure(messageKey, shareMessageError);
            }
        }
    }
}
