package com.jalritec.right.network.talk.actions.action.message;

import client.net.chat.Chat;

import com.jalritec.right.network.talk.actions.SessionRecevier;
import com.jalritec.right.network.talk.db.MessageDirection;
import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.network.talk.db.MessageType;
import com.jalritec.right.network.talk.db.module.Contact;
import com.jalritec.right.network.talk.db.module.MessageHistory;
import com.jalritec.right.network.talk.db.module.Room;
import com.jalritec.right.network.talk.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores chat messages that came from the server and keeps the contact or room of each
 * conversation up to date (highest key, unread count).
 */
final class ReceivedMessages {

    private ReceivedMessages() {
    }

    /**
     * Saves the messages; returns the rows that were new (a message already stored is skipped).
     * With countUnread, each new received message of a conversation not on screen counts as
     * unread.
     */
    static List<MessageHistory> save(List<Chat.Msg> nodes, boolean countUnread) {
        List<MessageHistory> saved = new ArrayList<MessageHistory>();
        for (Chat.Msg node : nodes) {
            List<MessageHistory> histories;
            try {
                histories = MessageHistory.getModulesFromNode(node);
            } catch (Exception e) {
                T.exception(e);
                continue;
            }
            for (MessageHistory history : histories) {
                history.save();
                if (history.getId() == null || history.getId() < 0) {
                    continue;
                }
                saved.add(history);
                boolean unread = countUnread
                        && history.direction == MessageDirection.RECV_FROM_SERVER
                        && history.type != MessageType.C_WEAK
                        && !SessionRecevier.isCurrentSession(history.sessionId, history.source);
                if (history.source == MessageSource.GROUP) {
                    Room room = history.room;
                    if (room != null) {
                        if (room.maxMsgId == null || room.maxMsgId < history.msgKey) {
                            room.maxMsgId = history.msgKey;
                        }
                        if (unread) {
                            room.unreadCount = (room.unreadCount == null ? 0 : room.unreadCount) + 1;
                        }
                        room.save();
                    }
                } else {
                    Contact contact = Contact.getContactIfNull(history.sessionId);
                    if (contact != null) {
                        if (contact.maxMsgId == null || contact.maxMsgId < history.msgKey) {
                            contact.maxMsgId = history.msgKey;
                        }
                        if (unread) {
                            contact.unreadCount = (contact.unreadCount == null ? 0 : contact.unreadCount) + 1;
                        }
                        contact.save();
                    }
                }
            }
        }
        return saved;
    }

    /**
     * Whether the message belongs to the conversation with this peer (single) or room (group).
     */
    static boolean inConversation(Chat.Msg msg, long id, MessageSource source) {
        if (source == MessageSource.GROUP) {
            return msg.getTo() == id;
        }
        return msg.getFrom() == id || msg.getTo() == id;
    }
}
