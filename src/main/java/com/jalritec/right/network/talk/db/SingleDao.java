package com.jalritec.right.network.talk.db;

import com.jalritec.right.network.talk.db.module.Contact;
import com.jalritec.right.network.talk.db.module.Session;
import com.jalritec.right.network.talk.db.orm.Model;
import com.jalritec.right.network.talk.db.orm.query.Select;

import java.util.List;

/**
 * One-to-one chats: messages, contacts and sessions keyed by the peer's user id.
 */
public class SingleDao extends BaseTalkDao {

    public static List getLastMessageByUid(long uid, int count) {
        return getLastMessageByUid(uid, count, 0);
    }

    /**
     * count messages with this peer before the offset newest ones, oldest first.
     */
    public static List getLastMessageByUid(long uid, int count, int offset) {
        return getLastMessages(MessageSource.SINGLE, String.valueOf(uid), count, offset);
    }

    public static Contact getContact(String userId) {
        return Model.load(Contact.class, "userid = ?", userId);
    }

    /**
     * Removes the one-to-one session with this peer from the session list.
     */
    public static void removeItemFromSession(String userId) {
        List<Session> sessions = new Select().from(Session.class)
                .where("sid = ? and source = ?", userId, MessageSource.SINGLE).execute();
        for (Session session : sessions) {
            session.delete();
        }
    }
}
