/*
 * Keeps one row per chat conversation for the session list, with its display name, avatar URLs,
 * unread count and a preview of the latest message. Rows are filled from a Contact (single chat),
 * a Room (group chat) or a MessageHistory, and a message only replaces the preview when its msgKey
 * is not older. A special system-notice row is written by the three-argument updateSession and
 * listed first by getSessionList. Every save runs onAfterSave, which broadcasts a list refresh and
 * updates the static unread counters that onCreate seeds and onDestory clears.
 */
package com.jalritec.right.network.talk.db.module;

import android.content.Intent;

import com.jalritec.right.network.talk.TalkManager;
import com.jalritec.right.network.talk.db.BaseTalkDao;
import com.jalritec.right.network.talk.db.ContactType;
import com.jalritec.right.network.talk.db.MessageDirection;
import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.network.talk.db.MessageStatus;
import com.jalritec.right.network.talk.db.MessageType;
import com.jalritec.right.network.talk.db.RoomType;
import com.jalritec.right.network.talk.db.orm.Model;
import com.jalritec.right.network.talk.db.orm.annotation.Column;
import com.jalritec.right.network.talk.db.orm.annotation.Table;
import com.jalritec.right.network.talk.db.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

@Table("session")
public class Session extends Model {
    /**
     * sid of the system-notice session; getSessionList puts it first and keeps it out of the
     * ordinary list.
     */
    public static final String SYSTEM_MESSAGE_SESSION_ID = "00012300123";
    public static final String GROUP_SYSTEM_MESSAGE_SESSION_ID = "-1";
    // 通知过的未读消息数量的增量
    public static int sUnReadNotificationIncrementCount = 0;
    // 不需要通知的未读消息数量的增量
    public static int sUnReadUnNotificationIncrementCount = 0;
    // 当前需要通知的未读消息数量
    public static int sUnReadNotificationTotalCount;
    // 当前不需要通知的未读消息数量
    public static int sUnReadUnNotificationTotalCount;
    @Column(value = "source", notNull = true)
    public MessageSource source;
    @Column(value = "sid", notNull = true)
    public String sid;
    @Column(value = "name", notNull = true)
    public String name;
    @Column(value = "head_urls", notNull = true)
    public ArrayList headUrls = new ArrayList<>();
    @Column(value = "unread_count", notNull = true)
    public Integer unreadCount = 0;
    @Column(value = "notification_switch", notNull = true)
    public Boolean isSendNotification = true;
    @Column(value = "last_msg_text", notNull = true)
    public String lastMsgText;
    @Column("last_msg_extra")
    public String lastMsgExtra;
    @Column(value = "last_msg_type", notNull = true)
    public MessageType lastMsgType;
    @Column(value = "last_msg_status", notNull = true)
    public MessageStatus lastMsgStatus;
    @Column(value = "last_msg_direction", notNull = true)
    public MessageDirection lastMsgDirection;
    @Column(value = "last_msg_time", notNull = true)
    public long lastMsgTime = System.currentTimeMillis();
    /**
     * Ordering key of the message shown in the preview; updateSession(MessageHistory) compares
     * against it to keep older messages from overwriting a newer preview.
     */
    @Column("msg_key")
    public long msgKey = 0;
    @Column("room_type")
    public RoomType roomType;
    @Column("contacttype")
    public ContactType contactType = ContactType.COMMON_CONTACT;

    public Session() {
    }

    public Session(MessageHistory message) {
        this();
        loadFromMessageHistory(message);
    }

    /**
     * Returns the system session (if present) followed by single-source common-contact sessions,
     * newest last message first; the SQL excludes the system sid so it cannot appear twice.
     */
    public static List getSessionList() {
        List<Session> result = new ArrayList<Session>();
        Session system = new Select().from(Session.class).where("sid = ?", SYSTEM_MESSAGE_SESSION_ID).executeSingle();
        if (system != null)
            result.add(system);
        List<Session> unsystemSessionList = new Select().from(Session.class).where("( source = ? and contacttype = ?) and sid <> ?", MessageSource.SINGLE, ContactType.COMMON_CONTACT, SYSTEM_MESSAGE_SESSION_ID).orderBy("last_msg_time DESC").execute();
        if (unsystemSessionList != null && unsystemSessionList.size() > 0)
            result.addAll(unsystemSessionList);
        return result;
    }

    /**
     * Refreshes each listed session from its Contact or Room and its latest message, then saves
     * it; a session whose Contact or Room row is missing is skipped and not saved.
     */
    public static void reloadAll() {
        List<Session> sessions = getSessionList();
        for (Session s : sessions) {
            if (s.source == MessageSource.SINGLE) {
                Contact contact = load(Contact.class, "userid = ?", s.sid);
                if (contact == null) {
                    continue;
                } else {
                    s.loadFromContact(contact);
                }
            } else if (s.source == MessageSource.GROUP) {
                Room room = load(Room.class, "room_id = ?", s.sid);
                if (room == null) {
                    continue;
                } else {
                    s.loadFromRoom(room);
                }
            }

            MessageHistory lastMessage = BaseTalkDao.getLastMessage(s.source, s.sid);
            // With no messages left the preview is blanked: empty text, time 0, key 0, so a later
            // message with any non-negative key will replace it.
            if (lastMessage == null) {
                s.lastMsgText = "";
                s.lastMsgTime = 0;
                s.lastMsgStatus = MessageStatus.SEND_SUCCESS;
                s.msgKey = 0;
                s.save();
            } else {
                s.loadFromMessageHistory(lastMessage);
                s.save();
            }
        }
    }

    /**
     * Creates or overwrites the system-notice session, forcing its fixed fields each time; a null
     * lastMsgText is stored as an empty string because the column is notNull.
     */
    public static void updateSession(long time, String lastMsgText, int unreadCount) {
        Session session = load(Session.class, "sid = ? and source = ?", SYSTEM_MESSAGE_SESSION_ID, MessageSource.SINGLE);
        if (session == null) {
            session = new Session();
        }

        if (lastMsgText == null)
            lastMsgText = "";

        session.sid = SYSTEM_MESSAGE_SESSION_ID;
        session.source = MessageSource.SINGLE;
        session.name = "消息通知";
        session.isSendNotification = true;
        session.lastMsgStatus = MessageStatus.SEND_SUCCESS;
        session.lastMsgDirection = MessageDirection.SEND_TO_SERVER;
        session.unreadCount = unreadCount;
        session.lastMsgText = lastMsgText;
        session.lastMsgTime = time;
        session.contactType = ContactType.COMMON_CONTACT;
        session.msgKey = 123456;
        session.lastMsgType = MessageType.C_TEXT;
        session.save();
    }

    /**
     * Finds the session for the message's sessionId and source; saving it afterwards triggers
     * onAfterSave's broadcasts and counter updates.
     */
    public static void updateSession(MessageHistory message) {
        Session session = load(Session.class, "sid = ? and source = ?", message.sessionId, message.source);
        if (session == null) {
            // A new session is built from the newest stored message for that conversation rather
            // than from the passed-in message.
            MessageHistory messageHistory = BaseTalkDao.getLastMessage(message.source, message.sessionId);
            session = new Session(messageHistory);
            if (message.type == MessageType.C_WEAK) {
                session.lastMsgStatus = MessageStatus.SEND_SUCCESS;
            }
        } else {
            // Equal keys still reload, so re-saving the same message refreshes status and text;
            // for example, a stored key of 10 accepts 10 or 11 and ignores 9.
            if (message.msgKey >= session.msgKey) {
                session.loadFromMessageHistory(message);
            }

        }
        session.save();
    }

    @Override
    public Session clone() throws CloneNotSupportedException {
        Session session = (Session) super.clone();
        // headUrls gets its own list because loadFromContact and loadFromRoom clear and refill it,
        // which would otherwise change the original too.
        session.headUrls = new ArrayList(headUrls);
        return session;
    }

    /**
     * Leaves exactly one entry in headUrls, the contact's headUrl, even if that is null.
     */
    public void loadFromContact(Contact contact) {
        name = contact.userName;
        headUrls.clear();
        headUrls.add(contact.headUrl);
        unreadCount = contact.unreadCount;
        isSendNotification = contact.isSendNotification;
        contactType = contact.contactType;
    }

    public void loadFromMessageHistory(MessageHistory message) {
        source = message.source;
        sid = message.sessionId;
        Contact contact = null;
        switch (message.source) {
            case SINGLE:
                // For a single chat the name, avatar and unread data come from the Contact whose
                // userid equals the session id.
                contact = Model.load(Contact.class, "userid = ?", message.sessionId);

                if (contact == null) {
                    // Unknown sender: an incoming message gives the sender's name, an outgoing one
                    // only has the session id to show; a broadcast is then sent for the unknown
                    // user.
                    name = message.direction == MessageDirection.RECV_FROM_SERVER ? message.fname : String.valueOf(message.sessionId);

                    TalkManager.sendUnknownUserBroadcase(sid);

                    unreadCount = 0;
                    isSendNotification = true;
                } else {
                    loadFromContact(contact);
                }

                break;
            case GROUP:
                loadFromRoom(message.room);
                break;
            default:
                // Sources other than SINGLE and GROUP return here with source and sid already
                // changed but the preview fields left as they were.
                return;
        }

        lastMsgType = message.type;
        lastMsgDirection = message.direction;
        lastMsgTime = message.timeStamp;

        switch (lastMsgType) {
            case C_TEXT:
            case C_EMJ:
            case C_WEAK:
            case OTHER:
                lastMsgText = message.text;
                break;
            // Images show one of two bracketed labels instead of text, the first when exchangeFlag
            // is 1 or 2, the second for any other value.
            case C_IMG:
                if (message.exchangeFlag == 1 || message.exchangeFlag == 2) {
                    lastMsgText = "[私图]";
                } else {
                    lastMsgText = "[图片]";
                }
                break;
            default:
                lastMsgText = "";
                break;
        }

        lastMsgStatus = message.status;
        msgKey = message.msgKey;
    }

    public void loadFromRoom(Room room) {
        name = room.roomName;
        headUrls.clear();
        // Ordinary rooms collect avatars of members other than the logged-in user, stopping at
        // four; a room with six other members keeps the first four in getContacts order.
        if (room.roomType != RoomType.FRESH_MAN_GROUP) {
            List<Contact> contacts = room.getContacts();
            for (Contact contact : contacts) {
                if (!contact.userId.equals(String.valueOf(TalkManager.INSTANCE.getUserId()))) {
                    headUrls.add(contact.headUrl);
                    if (headUrls.size() >= 4)
                        break;
                }
            }
        } else {

            // This room type uses the single group avatar instead, and an empty list if the room
            // has none.
            if (room.groupHeadUrl != null) {
                headUrls.add(room.groupHeadUrl);
            }

        }
        unreadCount = room.unreadCount;
        isSendNotification = room.isSendNotification;
        roomType = room.roomType;
    }

    @Override
    public void onAfterSave(boolean isNew) {
        super.onAfterSave(isNew);

        TalkManager.INSTANCE.getContext().sendBroadcast(new Intent("com.jalritec.right.update_chat_session_list"));

        // Increments grow by the change in the database total since the last save, but only for
        // the category matching this session's switch; e.g. previous notifying total 3, current 5,
        // switch on: increment rises by 2 and the stored total becomes 5.
        int curUnReadNotificationTotalCount = BaseTalkDao.getTotalNotificationUnreadCount();
        int curUnReadUnNotificationTotalCount = BaseTalkDao.getTotalUnNotificationUnreadCount();
        if (isSendNotification)
            sUnReadNotificationIncrementCount += curUnReadNotificationTotalCount - sUnReadNotificationTotalCount;
        else
            sUnReadUnNotificationIncrementCount += curUnReadUnNotificationTotalCount - sUnReadUnNotificationTotalCount;

        // Both totals are refreshed whatever the switch is, so the next save measures its change
        // from the current state.
        sUnReadNotificationTotalCount = curUnReadNotificationTotalCount;
        sUnReadUnNotificationTotalCount = curUnReadUnNotificationTotalCount;

        // The unread-state broadcast is sent only while some unread messages remain in either
        // category.
        if (sUnReadNotificationTotalCount > 0 || sUnReadUnNotificationTotalCount > 0) {
            TalkManager.INSTANCE.getContext().sendBroadcast(new Intent("com.jalritec.right.meet.update_chat_unread_state"));
        }
    }

    @Override
    protected void onCreate() {
        // Seeds the totals from the database and sets each increment equal to its total, so all
        // existing unread messages count as new.
        sUnReadNotificationTotalCount = BaseTalkDao.getTotalNotificationUnreadCount();
        sUnReadUnNotificationTotalCount = BaseTalkDao.getTotalUnNotificationUnreadCount();
        sUnReadNotificationIncrementCount = sUnReadNotificationTotalCount;
        sUnReadUnNotificationIncrementCount = sUnReadUnNotificationTotalCount;
    }

    @Override
    protected void onDestory() {
        sUnReadNotificationIncrementCount = 0;
        sUnReadUnNotificationIncrementCount = 0;
        sUnReadNotificationTotalCount = 0;
        sUnReadUnNotificationTotalCount = 0;
    }

    @Override
    public String toString() {
        return "Session{" +
                "source=" + source +
                ", sid='" + sid + '\'' +
                ", name='" + name + '\'' +
                ", headUrls=" + headUrls +
                ", unreadCount=" + unreadCount +
                ", isSendNotification=" + isSendNotification +
                ", lastMsgText='" + lastMsgText + '\'' +
                ", lastMsgExtra='" + lastMsgExtra + '\'' +
                ", lastMsgType=" + lastMsgType +
                ", lastMsgStatus=" + lastMsgStatus +
                ", lastMsgDirection=" + lastMsgDirection +
                ", lastMsgTime=" + lastMsgTime +
                ", msgKey=" + msgKey +
                ", roomType=" + roomType +
                '}';
    }
}
