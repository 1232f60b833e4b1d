/*
 * Message helpers for the chat client: deleting a stored message, building delivery-report and
 * read-report acknowledgement nodes, and loading pages of history. deleteMessage removes a row
 * and, when it was the newest one the contact or room recorded, moves the stored maximum message
 * key back. getHistoryMessage runs on the database event queue. It returns local rows when there
 * are enough of them; otherwise it asks the server, saves the reply, raises the stored maximum key
 * and queries storage again before calling the IGetHistoryMessage callback. getReadReportNode also
 * clears the unread count of the contact or room it loads.
 */
package com.jalritec.right.network.talk.actions;

import client.net.chat.Chat;

import com.jalritec.right.network.talk.TalkManager;
import com.jalritec.right.network.talk.actions.action.responsable.ObtainHistoryMessage;
import com.jalritec.right.network.talk.actions.action.responsable.ReqHistoryNodeMessage;
import com.jalritec.right.network.talk.db.BaseTalkDao;
import com.jalritec.right.network.talk.db.GroupDao;
import com.jalritec.right.network.talk.db.MessageDirection;
import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.network.talk.db.MessageStatus;
import com.jalritec.right.network.talk.db.SingleDao;
import com.jalritec.right.network.talk.db.module.Contact;
import com.jalritec.right.network.talk.db.module.MessageHistory;
import com.jalritec.right.network.talk.db.module.Room;
import com.jalritec.right.network.talk.db.module.Session;
import com.jalritec.right.network.talk.db.orm.Model;
import com.jalritec.right.network.talk.db.orm.query.Update;
import com.jalritec.right.network.talk.eventhandler.SampleDBUIRequest;
import com.jalritec.right.network.talk.eventhandler.actions.DBEvent;
import com.jalritec.right.network.talk.xmpp.node.Ack;
import com.jalritec.right.network.talk.xmpp.node.Message;

import java.util.ArrayList;
import java.util.List;

public enum  MessageUtils {

    INSTANCE;

    /**
     * Upper bound used in place of a start key of "0", so a history request is anchored at the
     * newest possible message.
     */
    public final static String MAX_MSG_ID = String.valueOf(Long.MAX_VALUE);

    /**
     * 删除消息; 若删除的是会话中最新的一条, 则回退会话的最大消息id
     *
     * @param data 要删除的消息
     */
    public static void deleteMessage(final MessageHistory data) {
        // The row is deleted before the MAX query so the deleted key cannot be the result; the
        // query counts only received messages and messages whose send succeeded.
        data.delete();
        final long nextMaxMsgID = BaseTalkDao.queryLong("select MAX(msg_key) from history where to_id = ? and (direction = ? or (direction = ? and status = ?))",
                new String[]{data.sessionId, MessageDirection.RECV_FROM_SERVER.name(), MessageDirection.SEND_TO_SERVER.name(), MessageStatus.SEND_SUCCESS.name()});
        // Only SINGLE and GROUP sources go on to the rollback and Session.reloadAll; any other
        // source returns straight after the delete.
        switch (data.source) {
            case SINGLE:
            case GROUP:
                if (data.source == MessageSource.SINGLE) {
                    final Contact contact = Model.load(Contact.class, "userid = ?", data.sessionId);
                    // Rolls back only when the deleted message is the recorded maximum. For
                    // example, deleting key 120 when maxMsgId is 120 and lastMsgKey is 115 sets
                    // maxMsgId to 115, and any remaining rows of the session keyed 120 or higher
                    // are rewritten to the highest surviving key.
                    if (contact != null && contact.maxMsgId != null && data.msgKey == contact.maxMsgId.longValue()) {
                        contact.maxMsgId = data.lastMsgKey;
                        contact.save();
                        new Update(MessageHistory.class).set("msg_key = ?", nextMaxMsgID)
                                .where("msg_key >= ? and to_id = ?", data.msgKey, data.sessionId).execute();
                    }
                } else {
                    final Room room = Model.load(Room.class, "room_id = ?", data.sessionId);
                    if (room != null && room.maxMsgId != null && data.msgKey == room.maxMsgId.longValue()) {
                        room.maxMsgId = data.lastMsgKey;
                        room.save();
                        new Update(MessageHistory.class).set("msg_key = ?", nextMaxMsgID)
                                .where("msg_key >= ? and to_id = ?", data.msgKey, data.sessionId).execute();
                    }
                }
                break;
            default:
                return;
        }
        // Runs for every SINGLE or GROUP delete, whether or not a rollback took place.
        Session.reloadAll();
    }

    /**
     * Builds a "dr" acknowledgement for a message. The sender part is this user's id at the
     * message's own domain. When this user sent the message, the report goes to the original
     * recipient and chatType stays unset. Otherwise, a type starting with "chat" is answered to
     * the sender as "chat", and any other type goes to message.to as "muc".
     */
    public static Ack getDeliveryReportNode(final Message message) {
        final Ack ack = new Ack();
        final String selfId = String.valueOf(TalkManager.INSTANCE.getUserId());
        final String domain = message.getFromDomain();
        ack.from = selfId + "@" + domain;
        if (message.getFromId().equals(selfId)) {
            ack.to = message.to;
        } else {
            if (message.type.startsWith("chat")) {
                ack.to = message.from;
                ack.chatType = "chat";
            } else {
                ack.to = message.to;
                ack.chatType = "muc";
            }
        }
        ack.msgkey = message.msgkey;
        ack.type = "dr";
        return ack;
    }

    /**
     * Builds an "rr" acknowledgement for a session and, as a side effect, saves the loaded room or
     * contact with unreadCount set to 0. Any source other than GROUP is handled as a single chat.
     */
    public static Ack getReadReportNode(final MessageSource source, final String to, final boolean isForcePush) {
        final Ack ack = new Ack();
        ack.from = String.valueOf(TalkManager.INSTANCE.getUserId());
        ack.to = to;
        ack.type = "rr";
        long maxMsgId;

        switch (source) {
            case GROUP:
                ack.chatType = "muc";
                ack.from += "@" + TalkNamespace.GROUP_DOMAIN;
                ack.to += "@" + TalkNamespace.GROUP_DOMAIN;
                final Room room = Model.load(Room.class, "room_id=?", to);
                room.unreadCount = 0;
                room.save();
                // The acknowledged key is the larger of the confirmed and pending maxima: with
                // maxMsgId null and pendingMaxMsgId 50 it is 50; with 40 and 50 it is also 50.
                maxMsgId = room.maxMsgId == null ? room.pendingMaxMsgId : Math.max(room.maxMsgId, room.pendingMaxMsgId);
                break;

            case SINGLE:
            default:
                ack.chatType = "chat";
                ack.from += "@" + TalkNamespace.SINGLE_DOMAIN;
                ack.to += "@" + TalkNamespace.SINGLE_DOMAIN;

                final Contact contact = Model.load(Contact.class, "userid=?", to);
                contact.unreadCount = 0;
                contact.save();
                maxMsgId = contact.maxMsgId == null ? contact.pendingMaxMsgId : Math.max(contact.maxMsgId, contact.pendingMaxMsgId);
                break;
        }
        ack.msgkey = String.valueOf(maxMsgId);

        // extFlag carries the force-push choice as "1" or "0".
        final String sync = isForcePush ? "1" : "0";
        ack.extFlag = sync;
        return ack;
    }

    /**
     * Loads up to count messages of a session, skipping offset rows, and reports them through
     * iGetMessage, which may be null. The session id must parse as a long, because both the SINGLE
     * path and the server request call Long.parseLong on it.
     */
    public void getHistoryMessage(final IObtainHistory lastMessage, final int count , final IGetHistoryMessage iGetMessage, final int offset) {
        DBEvent.sendDbRequest(new SampleDBUIRequest() {

            @Override
            public void dbOperation() {
                final List list;
                switch (lastMessage.getSource()) {
                    case SINGLE:
                        list = SingleDao.getLastMessageByUid(Long.parseLong(lastMessage.getSessionId()), count, offset);
                        break;
                    case GROUP:
                    default:
                       final Room room = com.jalritec.right.network.talk.db.orm.Model.load(Room.class, "room_id = ?", lastMessage.getSessionId());
                       list = GroupDao.getLastMessageByUid(room, count, offset);
                       break;
                }


                // 本地消息不足或起点无效时, 向服务器拉取历史消息
                if (list.size() < count || !lastMessage.isValid()) {
                    //请求数据
                    Chat.ReqHistory request = ObtainHistoryMessage.createNode(Long.parseLong(lastMessage.getSessionId()), Long.parseLong( lastMessage.getMsgkey().equals("0") ? MAX_MSG_ID : lastMessage.getMsgkey()));
                    // The server request is anchored at the start key. When the server replies,
                    // onRecvMessages stores the messages and then re-reads the page from the
                    // database. onStatusChanged reports failures.
                    final ReqHistoryNodeMessage nodeMessage = new ReqHistoryNodeMessage(request, new ObtainHistoryMessage() {
                        @Override
                        public void onRecvMessages(final List msgs) {
                            //保存消息
                            final ArrayList<MessageHistory> messages;
                            long maxMsgKey;
                            String sessionId;
                            MessageSource source;
                            // An empty reply skips saving but still re-queries storage and calls
                            // the callback.
                            if (!msgs.isEmpty()) {
                                messages = new ArrayList<MessageHistory>(msgs.size());
                                for (Object obj : msgs) {
                                    Chat.Msg msg = (Chat.Msg) obj;
                                    if (msg != null) {
                                        messages.addAll(MessageHistory.getModulesFromNode(msg));
                                    }
                                }
                                // The source and session of the first converted message are used
                                // for the whole batch.
                                source = messages.get(0).source;
                                sessionId = messages.get(0).sessionId;
                                // Finds the largest key in the batch: keys 30, 42 and 35 give 42.
                                maxMsgKey = messages.get(0).msgKey;
                                for (MessageHistory messageHistory : messages) {
                                    maxMsgKey = messageHistory.msgKey > maxMsgKey ? messageHistory.msgKey: maxMsgKey;
                                }
                                com.jalritec.right.network.talk.db.orm.Model.transactionSave(messages);
                                // Failed sends of this session still keyed 0 are given the batch
                                // maximum, so they no longer carry key 0 next to the newly stored
                                // messages.
                                new Update(MessageHistory.class).set("msg_key = ?", maxMsgKey)
                                        .where("to_id = ? and msg_source = ? and msg_key = ? and status = ?",
                                                sessionId, source, 0, MessageStatus.SEND_FAILED).execute();
                                if (source == MessageSource.GROUP) {
                                    final Room room = com.jalritec.right.network.talk.db.orm.Model.load(Room.class, "room_id = ?", sessionId);
                                    //更新room信息
                                    if (room != null && ( room.maxMsgId == null || room.maxMsgId < maxMsgKey)) {
                                        room.maxMsgId = maxMsgKey;
                                        room.save();
                                    }
                                } else {
                                    final Contact contact = Model.load(Contact.class, "userid = ?", sessionId);
                                    if (contact != null && (contact.maxMsgId == null || contact.maxMsgId < maxMsgKey)) {
                                        contact.maxMsgId = maxMsgKey;
                                        contact.save();
                                    }
                                }
                            }
                            //再去数据库查一遍
                            final List newList;
                            // Queries again with the same count and offset, so the callback gets
                            // the merged local page rather than the raw server reply.
                            switch(lastMessage.getSource()) {
                                case SINGLE:
                                    newList = SingleDao.getLastMessageByUid(Long.parseLong(lastMessage.getSessionId()), count, offset);
                                    break;
                                case GROUP:
                                default:
                                    final Room room = Model.load(Room.class, "room_id = ?", lastMessage.getSessionId());
                                    newList = GroupDao.getLastMessageByUid(room, count, offset);
                            }
                            if (iGetMessage != null) {
                                iGetMessage.onGetMessageHistory(newList);
                            }
                        }
                    }) {
                        @Override
                        public void onStatusChanged(final int statusCode) {
                            super.onStatusChanged(statusCode);
                            // Status codes 3 and 5 are request failures and are passed on as
                            // onGetFailed(count); every other code only gets the base-class
                            // handling called above.
                            switch (statusCode) {
                                // 请求失败
                                case 3:
                                case 5:
                                    if (iGetMessage != null) {
                                        iGetMessage.onGetFailed(count);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    nodeMessage.send();
                } else  {
                    // Enough local rows and a usable start point: the local page is returned
                    // without any network request.
                    if (iGetMessage != null) {
                        iGetMessage.onGetMessageHistory(list);
                    }
                }
            }

            // Nothing runs on the UI thread; every callback is invoked from the database-side work
            // above.
            @Override
            public void onDbOperationFinishInUI() {
            }
        });
    }
}
