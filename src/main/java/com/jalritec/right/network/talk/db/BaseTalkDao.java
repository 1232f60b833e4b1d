package com.jalritec.right.network.talk.db;

import android.database.Cursor;

import com.jalritec.right.network.talk.db.module.MessageHistory;
import com.jalritec.right.network.talk.db.orm.query.Select;
import com.jalritec.right.network.talk.db.orm.util.Log;
import com.jalritec.right.network.talk.db.orm.util.SQLiteUtils;

import java.util.Collections;
import java.util.List;

/**
 * Queries of the talk database shared by the single-chat and group DAOs.
 */
public class BaseTalkDao {

    /**
     * Order of a conversation, newest first: by server key (a message not yet acknowledged holds
     * the highest key of its conversation, see MessageHistory.onBeginSave), then insertion order.
     */
    static final String NEWEST_FIRST = "msg_key DESC, Id DESC";

    /**
     * Unread messages of the sessions that show notifications.
     */
    public static int getTotalNotificationUnreadCount() {
        return (int) queryLong("select SUM(unread_count) from session where notification_switch = ?",
                new String[]{"1"});
    }

    /**
     * Unread messages of the sessions whose notifications are switched off.
     */
    public static int getTotalUnNotificationUnreadCount() {
        return (int) queryLong("select SUM(unread_count) from session where notification_switch = ?",
                new String[]{"0"});
    }

    /**
     * The first column of the first row as a long; 0 when there is no row or it is NULL.
     */
    public static long queryLong(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = SQLiteUtils.querySql(sql, selectionArgs);
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            Log.e("queryLong failed: " + sql, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0L;
    }

    /**
     * The newest message of a session, or null.
     */
    public static MessageHistory getLastMessage(MessageSource source, String sessionId) {
        return new Select().from(MessageHistory.class)
                .where("to_id = ? and msg_source = ? and deleted = ?", sessionId, source, false)
                .orderBy(NEWEST_FIRST).executeSingle();
    }

    /**
     * count messages of a session, skipping the offset newest ones, oldest first (display order).
     */
    static List getLastMessages(MessageSource source, String sessionId, int count, int offset) {
        List<MessageHistory> list = new Select().from(MessageHistory.class)
                .where("to_id = ? and msg_source = ? and deleted = ?", sessionId, source, false)
                .orderBy(NEWEST_FIRST).limit(count).offset(offset).execute();
        Collections.reverse(list);
        return list;
    }
}
