/*
 * Stores one chat message as a row of the "history" table and converts between that row and the
 * protobuf Chat.Msg wire form. Incoming nodes become rows through getTemplateFromNode, which also
 * creates or renames the sender's Contact and, for group messages, finds or creates the Room and
 * may ask the server for room info; getMessageNode builds the outgoing node from the current user.
 * Saving runs onBeginSave, which syncs room with sessionId and assigns message keys, and then
 * onAfterSave, which passes confirmed keys to later pending rows, updates the Session and links
 * paired image messages. needInsert removes duplicates by localId and direction before a row is
 * inserted.
 */
package com.jalritec.right.network.talk.db.module;

import android.text.TextUtils;
import android.util.Pair;

import client.net.chat.Chat;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.jalritec.right.R;
import com.jalritec.right.network.talk.TalkManager;
import com.jalritec.right.network.talk.actions.IObtainHistory;
import com.jalritec.right.network.talk.actions.action.message.BaseSendAction2;
import com.jalritec.right.network.talk.db.BaseTalkDao;
import com.jalritec.right.network.talk.db.MessageDirection;
import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.network.talk.db.MessageStatus;
import com.jalritec.right.network.talk.db.MessageType;
import com.jalritec.right.network.talk.db.orm.Model;
import com.jalritec.right.network.talk.db.orm.annotation.Column;
import com.jalritec.right.network.talk.db.orm.annotation.Table;
import com.jalritec.right.network.talk.db.orm.query.From;
import com.jalritec.right.network.talk.db.orm.query.Select;
import com.jalritec.right.network.talk.db.orm.query.Update;
import com.jalritec.right.network.talk.db.orm.util.ReflectionUtils;
import com.jalritec.right.network.talk.messagecenter.Utils;
import com.jalritec.right.network.talk.utils.T;
import com.jalritec.right.network.talk.xmpp.XMPPNode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Table(value = "history")
public final class MessageHistory extends Model implements IObtainHistory {
    public static final String DESTORY = "destory";
    public static final String UNREAD = "unread";
    public static final String READ = "read";
    public static final String CAPTURE = "capture";
    public static final String VOICE_UNPLAYED = "voice_unplayed";
    public static final String VOICE_PLAYED = "voice_played";
    /**
     * Shared by all instances and keyed by field type; onCreate clears and refills it, and the
     * map's put makes each stored field accessible before storing it.
     */
    static final HashMap INNER_NODE_FIELD_MAP = new InnerNodeFieldMap();

    @Column(notNull = true, value = "direction")
    public MessageDirection direction;

    @Column(notNull = true, value = "time_stamp")
    public long timeStamp;
    @Column("text")
    public String text;

    @Column("sender_head_url")
    public String senderHeadUrl;

    @Column("img_url")
    public String imgUrl;

    @Column("thumb_image_url")
    public String thumbImageUrl;

    @Column("local_image_url")
    public String localImageUrl;

    @Column("voice_url")
    public String voiceUrl;

    @Column("contact")
    public Contact speaker;

    /**
     * Set from System.nanoTime() by the constructor and clone, and parsed with Long.parseLong in
     * getMessageNode, so it must stay a decimal number; together with direction it is the
     * duplicate key used by needInsert.
     */
    @Column("local_id")
    public String localId;

    /**
     * Defaults to -1 for locally built messages but to 0 when a server node carries no key;
     * onBeginSave overwrites it for outgoing non-weak messages.
     */
    @Column("msg_key")
    public long msgKey;

    /**
     * 消息状态
     */
    @Column("status")
    public MessageStatus status;


    @Column(notNull = true, value = "type")
    public MessageType type;

    @Column("removed")
    public boolean isRemoveFromList;

    @Column("deleted")
    public boolean isDeleted;
    /**
     * 消息来源
     */
    @Column(notNull = true, value = "msg_source")
    public MessageSource source;


    /**
     * room
     */
    @Column("room")
    public Room room;

    /**
     * Each new instance gets the current time and a fresh nanoTime-based localId, so two messages
     * built in a row get different localIds.
     */
    public MessageHistory() {
        timeStamp = System.currentTimeMillis();
        localId = String.valueOf(System.nanoTime());
        msgKey = -1;
        isDeleted = false;
        isRemoveFromList = false;
        fname = "";
    }

    /**
     * Builds an incoming single-chat text message from the given contact without saving it;
     * contact must be non-null, and both keys are 0 while status is already SEND_SUCCESS.
     */
    public static MessageHistory getFakeMessage(Contact contact, String welcomeText) {
        MessageHistory history = new MessageHistory();
        history.source = MessageSource.SINGLE;
        history.direction = MessageDirection.RECV_FROM_SERVER;
        history.sessionId = contact.userId;
        history.speaker = contact;
        history.fname = contact.userName;
        history.lastMsgKey = 0;
        history.msgKey = 0;
        history.type = MessageType.C_TEXT;
        history.text = welcomeText;
        history.status = MessageStatus.SEND_SUCCESS;
        return history;

    }

    /**
     * Converts each message on its own: a message that throws is logged through T.exception and
     * skipped, so the result can be shorter than the input and keeps the input order for the rest.
     */
    public static List getModulesFromHistory(Chat.HistroyResult result) {
        List modules = new ArrayList<>();
        for (Chat.Msg i : result.getMsgList()) {
            try {
                modules.add(getTemplateFromNode(i));
            } catch (Exception e) {
                T.exception(e);
            }
        }
        return modules;
    }

    /**
     * Only a single Chat.Msg or a HistroyResult is handled; any other node type gives an empty
     * list.
     */
    public static List getModulesFromNode(GeneratedMessage node) {
        ArrayList modules = new ArrayList<>();
        if (node instanceof Chat.Msg) {
            Chat.Msg chatNode = (Chat.Msg) node;
            modules.add(getTemplateFromNode(chatNode));
        } else if (node instanceof Chat.HistroyResult) {
            modules.addAll(getModulesFromHistory((Chat.HistroyResult) node));
        }
        return modules;
    }

    public static MessageHistory getTemplateFromNode(Chat.Msg node) {
        long currentTimeMillis;
        long localId;
        long lastMsgKey;
        long msgKey;
        String fname;
        String text;
        String senderHeadUrl;
        String imgLargeUrl;
        String imgMainUrl;
        int imgLargeWidth;
        int imgLargeHeight;
        int exchangeFlag;
        long exchangeMsgId;
        String exchangeMosaicImgUrl;
        // Every optional node field below falls back to 0 or "" when absent, and the time falls
        // back to the current clock.
        Chat.ContentType contentType = node.getContentType();

        long to = node.getTo();
        long from = node.getFrom();
        currentTimeMillis = System.currentTimeMillis();
        if (node.hasTime())
            currentTimeMillis = node.getTime();
        msgKey = 0;
        lastMsgKey = 0;
        if (node.hasMsgkey())
            msgKey = node.getMsgkey();
        if (node.hasLastMsgkey())
            lastMsgKey = node.getLastMsgkey();
        if (node.hasFname())
            fname = node.getFname().toStringUtf8();
        else
            fname = "";
        localId = 0;
        if (node.hasLocalid())
            localId = node.getLocalid();
        text = "";
        if (node.hasText()) {
            text = node.getText().toStringUtf8();
        }

        senderHeadUrl = "";
        if (node.hasSenderHeadUrl())
            senderHeadUrl = node.getSenderHeadUrl().toStringUtf8();

        imgLargeUrl = "";
        if (node.hasImgLargeUrl())
            imgLargeUrl = node.getImgLargeUrl().toStringUtf8();
        imgMainUrl = "";
        if (node.hasImgMainUrl())
            imgMainUrl = node.getImgMainUrl().toStringUtf8();
        imgLargeWidth = 0;
        if (node.hasImgLargeWidth())
            imgLargeWidth = node.getImgLargeWidth();
        imgLargeHeight = 0;
        if (node.hasImgLargeHeight())
            imgLargeHeight = node.getImgLargeHeight();
        exchangeFlag = 0;
        if (node.hasExchangeFlag())
            exchangeFlag = node.getExchangeFlag();
        exchangeMsgId = 0;
        if (node.hasExchangeMsgId())
            exchangeMsgId = node.getExchangeMsgId();
        exchangeMosaicImgUrl = "";
        if (node.hasExchangeMosaicImgUrl())
            exchangeMosaicImgUrl = node.getExchangeMosaicImgUrl().toStringUtf8();
        MessageHistory history = new MessageHistory();
        MessageSource source = MessageSource.SINGLE;
        MessageDirection direction;
        switch (node.getMsgType()) {
            case T_CHAT:
            case T_CHAT_RETRY:
            case T_CHAT_SELF: {
                source = MessageSource.SINGLE;
                break;
            }
            case T_GROUP:
            case T_GROUP_RETRY:
            case T_GROUP_SELF: {
                source = MessageSource.GROUP;
                break;
            }
            // Message types outside the six listed keep the SINGLE default.
            default:
                break;
        }
        // In single chat sessionId always names the other party: for user 5 receiving from 9, to
        // becomes 9 and direction is RECV_FROM_SERVER; for 5 sending to 9, to stays 9 and
        // direction is SEND_TO_SERVER.
        if (source == MessageSource.SINGLE) {
            if (from == TalkManager.INSTANCE.getUserId()) {
                direction = MessageDirection.SEND_TO_SERVER;
            } else {
                direction = MessageDirection.RECV_FROM_SERVER;
                to = from;
            }
        } else {
            // In group chat to is the room id and is never swapped; only direction depends on
            // whether the current user sent it.
            to = node.getTo();
            from = node.getFrom();
            if (from == TalkManager.INSTANCE.getUserId()) {
                direction = MessageDirection.SEND_TO_SERVER;
            } else {
                direction = MessageDirection.RECV_FROM_SERVER;
            }
        }

        history.timeStamp = currentTimeMillis;
        Contact speaker = null;
        speaker = Model.load(Contact.class, "userid = ?", from);
        history.direction = direction;
        history.sessionId = String.valueOf(to);

        // An unknown sender is saved as a new Contact from the node's name and head URL and
        // announced by broadcast; a known contact whose userName still equals its userId gets the
        // node's fname instead, even when that fname is "".
        if (speaker == null) {
            speaker = new Contact();
            speaker.userId = String.valueOf(from);
            speaker.userName = fname;
            speaker.headUrl = senderHeadUrl;
            speaker.save();
            TalkManager.sendUnknownUserBroadcase(speaker.userId);
        } else if (speaker.userId.equals(speaker.userName)) {
            speaker.userName = fname;
            speaker.save();
        }
        history.source = source;
        history.status = MessageStatus.SEND_SUCCESS;
        history.timeStamp = currentTimeMillis;
        history.speaker = speaker;
        history.fname = fname;
        // Gets or creates the room, naming a new one with the unknown_room string; a new room, or
        // a sender with no RoomContactRelation row for it, triggers a room info query.
        if (history.source == MessageSource.GROUP) {
            Pair<Room, Boolean> pair = Room.getRoomAndIsNew(history.sessionId
                    , TalkManager.getString(R.string.unknown_room
                            , history.sessionId));
            Room room = pair.first;
            assert room != null;
            RoomContactRelation relation = Model.load(
                    RoomContactRelation.class, "room = ? and contact = ?"
                    , room, history.speaker);
            if (pair.second || relation == null)
                Room.sendQueryRoomInfo(history.sessionId);
            history.room = room;
        }
        history.localId = String.valueOf(localId);
        history.lastMsgKey = lastMsgKey;
        history.msgKey = msgKey;
        history.text = text;
        history.senderHeadUrl = senderHeadUrl;
        history.imgUrl = imgLargeUrl;
        history.thumbImageUrl = imgMainUrl;
        history.imgWidth = imgLargeWidth;
        history.imgHeight = imgLargeHeight;
        history.exchangeFlag = exchangeFlag;
        history.exchangeMsgId = exchangeMsgId;
        history.exchangeMosaicImgUrl = exchangeMosaicImgUrl;
        // Content types not matched below leave the type as OTHER.
        MessageType messageType = MessageType.OTHER;
        switch (contentType) {
            case C_TEXT: {
                messageType = MessageType.C_TEXT;
                break;
            }
            case C_IMG: {
                messageType = MessageType.C_IMG;
                break;
            }
            case C_VOICE: {
                messageType = MessageType.C_VOICE;
                break;
            }
            case C_EMJ: {
                messageType = MessageType.C_EMJ;
                break;
            }
            case C_WEAK: {
                messageType = MessageType.C_WEAK;
                break;
            }
        }
        // voice and unknown content are shown as a weak "unknown message" notice
        switch (messageType) {
            case C_VOICE:
            case OTHER: {
                messageType = MessageType.C_WEAK;
                // The received text is discarded and replaced with the localized unknown-message
                // string.
                history.text = TalkManager.getString(R.string.unknown_message);
                break;
            }
        }
        history.type = messageType;
        return history;
    }

    public static void setAudioPlayed(List list, boolean played) {
    }

    /**
     * Counts every message in the list that is neither sent by this user nor weak, whatever its
     * read status; e.g. [incoming text, outgoing text, incoming weak] gives 1. Each element must
     * be a MessageHistory or the cast throws.
     */
    public static int getUnreadCount(List list) {
        int unread = 0;
        for (Object item : list) {
            MessageHistory history = (MessageHistory) item;
            if (history.direction != MessageDirection.SEND_TO_SERVER && history.type != MessageType.C_WEAK)
                unread++;
        }
        return unread;
    }

    private static final boolean isFieldTypeEqualsXMPPNode(Field field) {
        return field.getAnnotation(Column.class) == null &&
                ReflectionUtils.isSubclassOf(field.getType(),
                        XMPPNode.class);
    }

    //大图
    @Column("img_large_width")
    public int imgWidth;
    @Column("img_large_height")
    public int imgHeight;

    //图交换
    @Column("exchange_flag")
    public int exchangeFlag;
    @Column("exchange_msg_id")
    public long exchangeMsgId;
    @Column("exchange_mosaic_img_url")
    public String exchangeMosaicImgUrl;

    /**
     * Holds the other user's id for single chat and the room id for group chat, and is parsed as a
     * long when sending.
     */
    @Column(notNull = true, value = "to_id")
    public String sessionId;

    @Column("last_msg_key")
    public long lastMsgKey;

    @Column("fname")
    public String fname;

    /**
     * The copy keeps the content but gets a fresh localId, cleared flags, cloned speaker and room,
     * and a null id so its next save inserts a new row; on CloneNotSupportedException it returns
     * null.
     */
    @Override
    public MessageHistory clone() {
        MessageHistory newModel = null;
        try {
            newModel = (MessageHistory) super.clone();
            newModel.isDeleted = false;
            newModel.isRemoveFromList = false;
            newModel.localId = String.valueOf(System.nanoTime());
            if (speaker != null)
                newModel.speaker = speaker.clone();
            if (room != null)
                newModel.room = room.clone();
            newModel.setId(null);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            newModel = null;
        }
        return newModel;
    }

    /**
     * from, to
     */
    public Pair<Long, Long> getFromAndToUid() {
        // sessionId must parse as a long. With own id 5 and sessionId 9, SEND_TO_SERVER gives (5,
        // 9) and any other direction gives (9, 5).
        assert !TextUtils.isEmpty(sessionId);
        long myId = TalkManager.INSTANCE.getUserId();
        long another = Long.parseLong(sessionId);

        switch (direction) {
            case SEND_TO_SERVER: {
                return Pair.create(myId, another);
            }
            default:
                return Pair.create(another, myId);
        }
    }

    /**
     * 消息转换为电报
     */
    public Chat.Msg getMessageNode() {
        return getMessageNode(false);
    }

    /**
     * rePost picks the RETRY message types. Types without a matching content type are sent as
     * C_TEXT, and the sender is always the current user.
     */
    public Chat.Msg getMessageNode(boolean rePost) {
        Chat.Msg.Builder builder = Chat.Msg.newBuilder();
        Chat.ContentType contentType;
        switch (type) {
            case C_TEXT: {
                contentType = Chat.ContentType.C_TEXT;
                break;
            }
            case C_IMG: {
                contentType = Chat.ContentType.C_IMG;
                break;
            }
            case C_VOICE: {
                contentType = Chat.ContentType.C_VOICE;
                break;
            }
            case C_EMJ: {
                contentType = Chat.ContentType.C_EMJ;
                break;
            }
            case C_WEAK: {
                contentType = Chat.ContentType.C_WEAK;
                break;
            }
            default:
                contentType = Chat.ContentType.C_TEXT;
                break;
        }
        builder.setContentType(contentType);

        Long from;
        Long to;
        switch (source) {
            case GROUP: {
                from = TalkManager.INSTANCE.getUserId();
                // Group messages take the target from room.roomId, so room must be set;
                // onBeginSave loads it from sessionId for group rows.
                to = Long.parseLong(room.roomId);
                break;
            }
            default: {
                from = TalkManager.INSTANCE.getUserId();
                to = Long.parseLong(sessionId);
                break;
            }
        }
        builder.setFrom(from);
        builder.setTo(to);
        if (fname != null)
            builder.setFname(ByteString.copyFromUtf8(fname));
        builder.setMsgType(source == MessageSource.SINGLE
                ? (rePost ? Chat.MsgType.T_CHAT_RETRY : Chat.MsgType.T_CHAT)
                : (rePost ? Chat.MsgType.T_GROUP_RETRY : Chat.MsgType.T_GROUP));

        // Throws NumberFormatException if localId is not numeric.
        builder.setLocalid(Long.parseLong(localId));
        builder.setTime(timeStamp);
        // Only text-like and image content carry a payload; a C_VOICE message is sent with no
        // content fields.
        switch (contentType) {
            case C_TEXT: {
                builder.setText(ByteString.copyFromUtf8(text));
                break;
            }
            case C_IMG: {
                builder.setImgMainUrl(ByteString.copyFromUtf8(thumbImageUrl));
                builder.setImgLargeUrl(ByteString.copyFromUtf8(imgUrl));
                builder.setImgLargeWidth(imgWidth);
                builder.setImgLargeHeight(imgHeight);
                builder.setExchangeFlag(exchangeFlag);
                builder.setExchangeMsgId(exchangeMsgId);
                builder.setExchangeMosaicImgUrl(ByteString.copyFromUtf8(exchangeMosaicImgUrl));
                break;
            }
            case C_EMJ: {
                builder.setText(ByteString.copyFromUtf8(text));
                break;
            }
            case C_WEAK: {
                builder.setText(ByteString.copyFromUtf8(text));
                break;
            }

        }
        // Uses the user's own head URL when set, otherwise one derived from the user id by
        // Utils.transFormIDToUrl.
        if (!TextUtils.isEmpty(TalkManager.INSTANCE.getUserHeadUrl()))
            builder.setSenderHeadUrl(ByteString.copyFromUtf8(TalkManager.INSTANCE.getUserHeadUrl()));
        else
            builder.setSenderHeadUrl(ByteString.copyFromUtf8(Utils.transFormIDToUrl(TalkManager.INSTANCE.getUserId())));
        return builder.build();
    }

    @Override
    public String getMsgkey() {
        return String.valueOf(msgKey);
    }

    @Override
    public String getSessionId() {
        // A null sessionId comes back as the string "null".
        return String.valueOf(sessionId);
    }

    @Override
    public MessageSource getSource() {
        return source;
    }

    @Override
    public boolean isValid() {
        // && binds tighter than ||, so incoming messages are always valid and outgoing ones only
        // once SEND_SUCCESS.
        return direction == MessageDirection.RECV_FROM_SERVER
                || direction == MessageDirection.SEND_TO_SERVER && status == MessageStatus.SEND_SUCCESS;
    }

    /**
     * 查询是否已有相同localId和direction的记录
     */
    @Override
    public boolean needInsert() {
        From<MessageHistory> select = new Select()
                .from(MessageHistory.class)
                .where("local_id = ? and direction = ?", localId, direction);
        MessageHistory sameHistory = select.executeSingle();
        if (sameHistory == null) {
            return true;
        } else {
            // 如果SEND_TO_SERVER则update,否者忽略
            if (direction == MessageDirection.SEND_TO_SERVER) {
                // Taking over the existing row's id makes save update that row instead of
                // inserting a second one.
                this.setId(sameHistory.getId());
                save();
            }
            return false;
        }
    }

    @Override
    public void onAfterSave(boolean resend) {
        super.onAfterSave(resend);
        // Once an outgoing non-weak message is confirmed, every later row (higher Id) still
        // SEND_ING for the same session and source gets this msgKey.
        if (status == MessageStatus.SEND_SUCCESS
                && direction == MessageDirection.SEND_TO_SERVER
                && type != MessageType.C_WEAK)
            new Update(MessageHistory.class)
                    .set("msg_key = ?", msgKey)
                    .where("Id > ? and status = ? and direction = ? and to_id = ? and msg_source = ?",
                            getId(), MessageStatus.SEND_ING, MessageDirection.SEND_TO_SERVER
                            , sessionId, source)
                    .execute();
        // Runs after every save, whatever the status, direction or type.
        Session.updateSession(this);
        if (this.type == MessageType.C_IMG && this.status == MessageStatus.SEND_SUCCESS) {
            switch (this.exchangeFlag) {
                // Flag 1: if a confirmed message has exchange_msg_id equal to this msgKey, this
                // message is marked 2 and saved again.
                case 1: {
                    MessageHistory otherMsg = Model.load(MessageHistory.class
                            , "exchange_msg_id = ? and status = ?", this.msgKey
                            , MessageStatus.SEND_SUCCESS);
                    if (otherMsg != null) {
                        this.exchangeFlag = 2;
                        this.save();
                    }
                    break;
                }
                // Flag 2: the confirmed message whose msg_key equals this exchangeMsgId is marked
                // 2 and a reload broadcast is sent; the != 2 check stops repeated saves and
                // broadcasts.
                case 2: {
                    MessageHistory otherMsg = Model.load(MessageHistory.class
                            , "msg_key = ? and status = ?", this.exchangeMsgId
                            , MessageStatus.SEND_SUCCESS);
                    if (otherMsg != null) {
                        if (otherMsg.exchangeFlag != 2) {
                            otherMsg.exchangeFlag = 2;
                            otherMsg.save();
                            TalkManager.INSTANCE.reloadMessageBroadcast(otherMsg);
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onBeginSave(boolean resend) {
        super.onBeginSave(resend);
        // For group rows sessionId is filled from room when empty, otherwise room is reloaded by
        // room_id, so the two stay consistent before storage.
        if (source == MessageSource.GROUP) {
            if (TextUtils.isEmpty(sessionId) && room != null)
                sessionId = room.roomId;
            else if (!TextUtils.isEmpty(sessionId))
                room = Model.load(Room.class, "room_id = ?", sessionId);
        }
        if (direction == MessageDirection.SEND_TO_SERVER
                && type != MessageType.C_WEAK) {
            switch (status) {
                // A message being sent takes the session's local maximum message id from the
                // matching send implementation; sessionId must be numeric here.
                case SEND_ING:
                    switch (source) {
                        case GROUP: {
                            msgKey = BaseSendAction2.GROUP_CHAT_PENGMSG_IMPL.getLocalMaxMsgId(Long.parseLong(sessionId));
                            break;
                        }
                        default: {
                            msgKey = BaseSendAction2.SINGLE_CHAT_PENGMSG_IMPL.getLocalMaxMsgId(Long.parseLong(sessionId));
                            break;
                        }
                    }
                    lastMsgKey = msgKey;
                    break;
                // A failed message reads back its own stored msg_key by Id, so its key is kept
                // rather than replaced; lastMsgKey is set to the same key as in the SEND_ING case.
                case SEND_FAILED:
                    msgKey = BaseTalkDao.queryLong("select msg_key from history where Id = ?",
                            new String[]{String.valueOf(getId())});
                    lastMsgKey = msgKey;
                    break;

            }
        }
        // Outgoing messages without a speaker get the current user's Contact, loaded by user id.
        if (direction == MessageDirection.SEND_TO_SERVER && speaker == null) {
            speaker = Model.load(Contact.class, "userid = ?"
                    , TalkManager.INSTANCE.getUserId());
        }
        // On resend, weak rows of the same session still at msg_key 0 take this message's key.
        if (resend) {
            new Update(MessageHistory.class)
                    .set("msg_key = ?", msgKey)
                    .where("msg_key = ? and type = ? and to_id = ?",
                            0, MessageType.C_WEAK,
                            sessionId)
                    .execute();
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        INNER_NODE_FIELD_MAP.clear();
        Field[] fields = MessageHistory.class.getFields();
        for (Field field : fields) {
            if (isFieldTypeEqualsXMPPNode(field))
                INNER_NODE_FIELD_MAP.put(field.getType(), field);
        }
    }

    @Override
    public void onQueryFinish() {
        super.onQueryFinish();
    }
}
