package com.jalritec.right.network.talk.actions.action.responsable;

import client.net.chat.Chat;

import com.jalritec.right.network.talk.ResponsableNodeMessage2;

/**
 * A history request on its way to the server; its action waits for the answer.
 */
public class ReqHistoryNodeMessage extends ResponsableNodeMessage2 {

    public ReqHistoryNodeMessage(Chat.ReqHistory request, ObtainHistoryMessage action) {
        super(request, action);
        action.setRequest(request);
    }
}
