/*
 * Process-wide entry point that holds the app credentials and listener, registers one broadcast
 * receiver for client results, and turns each send call into a new RennSendMessage configured from
 * its own fields. Callers get it from getInstance, call setClientInfo and setListener, then send;
 * the registered receiver finds pending shares through RennSendMessage.pendingMessages.
 */
package com.garreno.sharecomponent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.garreno.sharecomponent.message.RennMessage;

import java.util.UUID;

/**
 * 分享组件入口
 */
public class RennShareComponent {

    /**
     * Counts broadcasts handled by the receiver; setClientInfo resets it to zero.
     */
    static int receiveCount = 0;
    /**
     * Static, so that at most one receiver is registered across instances; it is registered on the
     * application context.
     */
    private static BroadcastReceiver receiver;
    private static RennShareComponent instance;
    private String appId;
    private String apiKey;
    private String secretKey;
    private Context context;
    private RennShareComponent$SendMessageListener listener;
    ShareValueStorage storage;

    private RennShareComponent(Context context) {
        this.context = context;
        storage = ShareValueStorage.getInstance(context);
    }

    /**
     * @param context the application context
     * @return the instance of RennShareComponent
     */
    public synchronized static RennShareComponent getInstance(Context context) {
        // When no instance exists, a receiver left in the static field is unregistered before a
        // new instance is made. Later calls keep the instance and only replace its context, which
        // send passes to each RennSendMessage.
        if (instance == null) {
            if (receiver != null) {
                try {
                    context.unregisterReceiver(receiver);
                    receiver = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            instance = new RennShareComponent(context);
        } else {
            instance.updateContext(context);
        }
        return instance;
    }

    private void registerSendMessageReceiver() {
        try {
            receiver = new RennShareComponent$SendMessageReceiver(this);
            // The action is the fixed prefix followed by the appId set at registration; since
            // registration happens only while receiver is null, a later appId change leaves the
            // filter as it was.
            IntentFilter intentFilter = new IntentFilter("android.intent.action.RENRENMESSAGERECEIVER" + appId);
            context.getApplicationContext().registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateContext(Context context) {
        this.context = context;
    }

    /**
     * 设置发送消息的监听器
     *
     * @param sendMessageListener 设置发送消息的监听器
     */
    public void setListener(RennShareComponent$SendMessageListener sendMessageListener) {
        this.listener = sendMessageListener;
    }

    /**
     * 设置发送消息
     *
     * @param sendMessage 分享的消息
     * @param messageTo   分享的目标,支持2种：TO_TALK:投递到客户端聊天界面 TO_RENREN:将消息分享到用户的feed news流
     */
    public void send(RennMessage sendMessage, MessageTarget messageTo) {
        // A null message is reported as 1003 under a fresh random key, since it has no key of its
        // own.
        if (sendMessage == null) {
            String messageKey = UUID.randomUUID().toString();
            ShareMessageError shareMessageError = new ShareMessageError(1003, "发送的消息不能为null");
            listener.onFailure(messageKey, shareMessageError);
        } else {
            RennSendMessage rennSendMessage = new RennSendMessage(context);
            rennSendMessage.setListener(listener).setApiKey(apiKey).setAppId(appId)
                    .setMessage(sendMessage).setTarget(messageTo);
            String messageKey = sendMessage.getMessageKey();
            // A blank key is replaced on the message itself, so validate, the pending map and the
            // callbacks all use the generated UUID.
            if (TextUtils.isEmpty(messageKey)) { // 如果messageKey为空，生成一个messageKey
                messageKey = UUID.randomUUID().toString();
                sendMessage.setMessageKey(messageKey);
            }
            // Any other target, including null, is reported as 1004, and nothing is validated or
            // launched.
            if (messageTo == MessageTarget.TO_TALK) {
                rennSendMessage.shareToTalk();
            } else if (messageTo == MessageTarget.TO_RENREN) {
                rennSendMessage.shareToFeed();
            } else {
                ShareMessageError shareMessageError = new ShareMessageError(1004, "消息发送至的入口不能为null");
                listener.onFailure(messageKey, shareMessageError);
            }
        }
    }

    /**
     * 设置当前需要分享应用的信息
     *
     * @param appId     appId
     * @param apiKey    授权秘钥
     * @param secretKey 保密秘钥
     */
    public void setClientInfo(String appId, String apiKey, String secretKey) {
        // All three values must be non-null; otherwise IllegalArgumentException is thrown and the
        // earlier values stay.
        if (appId != null && apiKey != null && secretKey != null) {
            this.appId = appId;
            this.apiKey = apiKey;
            this.secretKey = secretKey;
            if (receiver == null) {
                registerSendMessageReceiver();
            }
            receiveCount = 0;
        } else {
            throw new IllegalArgumentException("arguments in setClientInfo can not be NULL");
        }
    }

}
