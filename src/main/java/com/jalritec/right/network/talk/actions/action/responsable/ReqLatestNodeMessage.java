package com.jalritec.right.network.talk.actions.action.responsable;

import client.net.chat.Chat;

import com.jalritec.right.network.talk.ResponsableNodeMessage2;
import com.jalritec.right.network.talk.actions.action.message.ObtainMessageImpl2;
import com.jalritec.right.network.talk.eventhandler.AbstractEvent;

/**
 * A request for the newest messages on its way to the server; its action waits for the answer.
 */
public class ReqLatestNodeMessage extends ResponsableNodeMessage2 {

    private final ObtainMessageImpl2 mAction;

    public ReqLatestNodeMessage(Chat.ReqLatest request, ObtainMessageImpl2 action) {
        super(request, action);
        mAction = action;
        action.setRequest(request);
    }

    @Override
    public void onStatusChanged(int status) {
        super.onStatusChanged(status);
        if (status == AbstractEvent.FAILED || status == AbstractEvent.TIMEOUT) {
            mAction.onFailed();
        }
    }
}
