package com.jalritec.right.network.talk.actions.action.responsable;

import client.net.ProtocolFactory;
import client.net.chat.Chat;

import com.jalritec.right.network.talk.TalkManager;

/**
 * Builds requests for the newest messages of a conversation.
 */
public final class ObtainMessage2 {

    /**
     * Messages asked for by one request.
     */
    public static final int LATEST_COUNT = 20;

    private ObtainMessage2() {
    }

    /**
     * A request for the messages of the conversation with id newer than lmaxMsgId.
     */
    public static Chat.ReqLatest createNode(long id, long lmaxMsgId) {
        return ProtocolFactory.getInstance().buildReqLatestMessage(TalkManager.INSTANCE.getUserId(), id,
                lmaxMsgId, LATEST_COUNT);
    }
}
