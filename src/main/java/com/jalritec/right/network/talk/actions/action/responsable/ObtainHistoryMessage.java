package com.jalritec.right.network.talk.actions.action.responsable;

import client.net.ProtocolFactory;
import client.net.chat.Chat;

import com.jalritec.right.network.talk.Action2;
import com.jalritec.right.network.talk.TalkManager;

import java.util.List;

/**
 * Reply action of a history request (ReqHistory): takes the answer whose messages belong to the
 * requested conversation and are older than the requested key, and passes its messages
 * (Chat.Msg) to onRecvMessages.
 */
public abstract class ObtainHistoryMessage extends Action2<Chat.HistroyResult> {

    /**
     * Messages asked for by one history request.
     */
    public static final int HISTORY_COUNT = 15;

    private Chat.ReqHistory mRequest;

    public ObtainHistoryMessage() {
        super(Chat.HistroyResult.class);
    }

    /**
     * A request for the messages of the conversation with sessionId older than lmaxMsgId.
     */
    public static Chat.ReqHistory createNode(long sessionId, long lmaxMsgId) {
        return ProtocolFactory.getInstance().buildReqHistoryMessage(TalkManager.INSTANCE.getUserId(),
                sessionId, lmaxMsgId, HISTORY_COUNT);
    }

    public void setRequest(Chat.ReqHistory request) {
        mRequest = request;
    }

    @Override
    public boolean checkActionType(Chat.HistroyResult result) {
        if (mRequest == null) {
            return true;
        }
        for (Chat.Msg msg : result.getMsgList()) {
            if (msg.getFrom() != mRequest.getToid() && msg.getTo() != mRequest.getToid()) {
                return false;
            }
            if (msg.getMsgkey() >= mRequest.getLmaxMsgid()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRecvNode(Chat.HistroyResult result) {
        onRecvMessages(result.getMsgList());
    }

    public abstract void onRecvMessages(List msgs);

    @Override
    public boolean isDeleteActionAfterRecv() {
        return true;
    }

    @Override
    public boolean needTransaction() {
        return true;
    }
}
