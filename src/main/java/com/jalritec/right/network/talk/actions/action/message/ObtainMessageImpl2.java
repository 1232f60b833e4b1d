package com.jalritec.right.network.talk.actions.action.message;

import client.net.chat.Chat;

import com.jalritec.right.network.talk.Action2;
import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.network.talk.db.module.MessageHistory;

import java.util.List;

/**
 * Reply action of a request for the newest messages of one conversation (ReqLatest): stores the
 * messages of the answer, then passes the new ones of a one-to-one chat to the registered
 * single-chat receivers. The conversation counts as downloading until the answer or the final
 * failure.
 */
public class ObtainMessageImpl2 extends Action2<Chat.HistroyResult> {

    private final long mId;
    private final MessageSource mSource;
    private final boolean mCountUnread;
    private Chat.ReqLatest mRequest;

    /**
     * @param id          peer or room id of the conversation
     * @param countUnread whether the messages fetched count as unread (false when the
     *                    conversation is on screen)
     */
    public ObtainMessageImpl2(long id, MessageSource source, boolean countUnread) {
        super(Chat.HistroyResult.class);
        mId = id;
        mSource = source;
        mCountUnread = countUnread;
        MessageProcessorImpl.setDownloading(source, id, true);
    }

    public void setRequest(Chat.ReqLatest request) {
        mRequest = request;
    }

    @Override
    public boolean checkActionType(Chat.HistroyResult result) {
        for (Chat.Msg msg : result.getMsgList()) {
            if (!ReceivedMessages.inConversation(msg, mId, mSource)) {
                return false;
            }
            if (mRequest != null && msg.getMsgkey() <= mRequest.getLmaxMsgid()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRecvNode(Chat.HistroyResult result) {
        onRecvMessages(result.getMsgList());
    }

    /**
     * The messages (Chat.Msg) of the answer.
     */
    public void onRecvMessages(List msgs) {
        try {
            List<MessageHistory> saved = ReceivedMessages.save((List<Chat.Msg>) msgs, mCountUnread);
            if (mSource == MessageSource.SINGLE) {
                RecvSingleChatMessage2.notifyReceivers(saved);
            }
        } finally {
            MessageProcessorImpl.setDownloading(mSource, mId, false);
        }
    }

    /**
     * The request was given up.
     */
    public void onFailed() {
        MessageProcessorImpl.setDownloading(mSource, mId, false);
    }

    @Override
    public boolean isDeleteActionAfterRecv() {
        return true;
    }

    @Override
    public boolean needTransaction() {
        return true;
    }
}
