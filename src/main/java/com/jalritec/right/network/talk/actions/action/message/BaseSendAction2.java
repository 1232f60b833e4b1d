package com.jalritec.right.network.talk.actions.action.message;

import client.net.chat.Chat;

import com.jalritec.right.network.talk.Action2;
import com.jalritec.right.network.talk.db.BaseTalkDao;
import com.jalritec.right.network.talk.db.MessageDirection;
import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.network.talk.db.MessageStatus;
import com.jalritec.right.network.talk.db.module.Contact;
import com.jalritec.right.network.talk.db.module.MessageHistory;
import com.jalritec.right.network.talk.db.module.Room;
import com.jalritec.right.network.talk.db.orm.Model;

/**
 * Waits for the server's receipt (Chat.SR) of one sent message, matched by its local id. The
 * receipt carries the server key of the message and the previous key of the conversation; they
 * are stored on the message, then onSendSuccess and onUpdate run. ChatResponsableMessage2 calls
 * onSendFailed when the send times out or fails for good.
 */
public abstract class BaseSendAction2 extends Action2<Chat.SR> {

    public static final IGetLocalMsgInfo SINGLE_CHAT_PENGMSG_IMPL = new LocalMsgInfo(MessageSource.SINGLE);
    public static final IGetLocalMsgInfo GROUP_CHAT_PENGMSG_IMPL = new LocalMsgInfo(MessageSource.GROUP);

    protected final MessageHistory mMessage;

    public BaseSendAction2(MessageHistory message) {
        super(Chat.SR.class);
        mMessage = message;
    }

    public MessageHistory getMessage() {
        return mMessage;
    }

    @Override
    public boolean checkActionType(Chat.SR sr) {
        try {
            return sr.getLocalid() == Long.parseLong(mMessage.localId);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void onRecvNode(Chat.SR sr) {
        mMessage.msgKey = sr.getMsgkey();
        mMessage.lastMsgKey = sr.getLastMsgKey();
        if (mMessage.source == MessageSource.GROUP) {
            Room room = Model.load(Room.class, "room_id = ?", mMessage.sessionId);
            if (room != null && (room.maxMsgId == null || room.maxMsgId < sr.getMsgkey())) {
                room.maxMsgId = sr.getMsgkey();
                room.save();
            }
        } else {
            Contact contact = Model.load(Contact.class, "userid = ?", mMessage.sessionId);
            if (contact != null && (contact.maxMsgId == null || contact.maxMsgId < sr.getMsgkey())) {
                contact.maxMsgId = sr.getMsgkey();
                contact.save();
            }
        }
        onSendSuccess();
        onUpdate();
    }

    @Override
    public boolean isDeleteActionAfterRecv() {
        return true;
    }

    @Override
    public boolean needTransaction() {
        return true;
    }

    /**
     * The message could not be sent; retried tells whether it had been tried again.
     */
    public abstract void onSendFailed(boolean retried);

    public abstract void onSendSuccess();

    public abstract void onUpdate();

    /**
     * Highest key among the received and the successfully sent messages of a conversation.
     */
    static final class LocalMsgInfo implements IGetLocalMsgInfo {
        private final MessageSource mSource;

        LocalMsgInfo(MessageSource source) {
            mSource = source;
        }

        @Override
        public long getLocalMaxMsgId(long id) {
            long max = BaseTalkDao.queryLong("select MAX(msg_key) from history where to_id = ? and msg_source = ?"
                            + " and (direction = ? or (direction = ? and status = ?))",
                    new String[]{String.valueOf(id), mSource.name(), MessageDirection.RECV_FROM_SERVER.name(),
                            MessageDirection.SEND_TO_SERVER.name(), MessageStatus.SEND_SUCCESS.name()});
            return Math.max(max, 0L);
        }
    }
}
