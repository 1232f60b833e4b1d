package com.jalritec.right.network.talk.actions.action.message;

import client.net.chat.Chat;

import com.jalritec.right.network.talk.ResponsableNodeMessage2;

/**
 * One chat message on its way to the server; its action waits for the receipt (SR).
 */
public class ChatResponsableMessage2 extends ResponsableNodeMessage2 {

    public ChatResponsableMessage2(Chat.Msg msg, BaseSendAction2 action) {
        super(msg, action);
    }
}
