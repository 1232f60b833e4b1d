package com.jalritec.right.network.talk.actions.action.message;

import client.net.chat.Chat;

import com.jalritec.right.network.talk.Action2;
import com.jalritec.right.network.talk.db.module.MessageHistory;
import com.jalritec.right.network.talk.eventhandler.actions.ActionEvent2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Receiver of one-to-one chat messages pushed by the server (Chat.Msg of type T_CHAT,
 * T_CHAT_RETRY or T_CHAT_SELF). Stores them, counts them as unread, then hands the new rows to
 * onRecvMessage and calls onUpdate for each conversation touched. Stays registered.
 */
public abstract class RecvSingleChatMessage2 extends Action2<Chat.Msg> {

    public RecvSingleChatMessage2() {
        super(Chat.Msg.class);
    }

    @Override
    public boolean checkActionType(Chat.Msg msg) {
        switch (msg.getMsgType()) {
            case T_CHAT:
            case T_CHAT_RETRY:
            case T_CHAT_SELF:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onRecvNode(Chat.Msg msg) {
        List<MessageHistory> saved = ReceivedMessages.save(Collections.singletonList(msg), true);
        deliver(this, saved);
    }

    @Override
    public boolean needTransaction() {
        return true;
    }

    /**
     * New stored messages, in the order received.
     */
    public abstract void onRecvMessage(List history);

    /**
     * The conversation with this peer changed.
     */
    public abstract void onUpdate(long id);

    /**
     * Hands messages stored by another action (a fetch of the newest messages) to every registered
     * single-chat receiver. Runs on the event thread.
     */
    static void notifyReceivers(List<MessageHistory> saved) {
        if (saved.isEmpty()) {
            return;
        }
        for (Object action : new ArrayList(ActionEvent2.ACTIONS)) {
            if (action instanceof RecvSingleChatMessage2) {
                deliver((RecvSingleChatMessage2) action, saved);
            }
        }
    }

    private static void deliver(RecvSingleChatMessage2 receiver, List<MessageHistory> saved) {
        if (saved.isEmpty()) {
            return;
        }
        receiver.onRecvMessage(saved);
        Set<String> sessions = new LinkedHashSet<String>();
        for (MessageHistory history : saved) {
            sessions.add(history.sessionId);
        }
        for (String session : sessions) {
            try {
                receiver.onUpdate(Long.parseLong(session));
            } catch (NumberFormatException ignore) {
            }
        }
    }
}
