package com.jalritec.right.network.talk.db;

import com.jalritec.right.network.talk.db.module.Room;
import com.jalritec.right.network.talk.db.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

/**
 * Group chats: rooms and their messages.
 */
public class GroupDao extends BaseTalkDao {

    /**
     * The rooms the user is still a member of.
     */
    public static List getDiscussionRoom() {
        return new Select().from(Room.class).where("valid = ?", true).orderBy("Id").execute();
    }

    public static List getLastMessageByUid(Room room, int count) {
        return getLastMessageByUid(room, count, 0);
    }

    /**
     * count messages of the room before the offset newest ones, oldest first; empty for no room.
     */
    public static List getLastMessageByUid(Room room, int count, int offset) {
        if (room == null) {
            return new ArrayList();
        }
        return getLastMessages(MessageSource.GROUP, room.roomId, count, offset);
    }
}
