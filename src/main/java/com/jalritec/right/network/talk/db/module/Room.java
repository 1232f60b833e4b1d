/*
 * Maps one group chat room to a row of room, keyed uniquely by room_id, with unread, notification,
 * membership and location state. getRoom and getRoomAndIsNew find or create rooms by id; every
 * save passes through onBeginSave, which fills in groupId, and onAfterSave, which refreshes the
 * room's GROUP Session and queues newly inserted rooms in the static sRoomIds set. Member queries
 * read the room_contact link table by this room's Id, and newGroupIds is a static list that
 * getRoomAndIsNew appends to.
 */
package com.jalritec.right.network.talk.db.module;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.jalritec.right.network.talk.db.CommonGroupFlag;
import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.network.talk.db.RoomType;
import com.jalritec.right.network.talk.db.orm.Model;
import com.jalritec.right.network.talk.db.orm.annotation.Column;
import com.jalritec.right.network.talk.db.orm.annotation.Table;
import com.jalritec.right.network.talk.db.orm.query.Select;
import com.jalritec.right.network.talk.db.orm.util.Log;
import com.jalritec.right.network.talk.db.orm.util.SQLiteUtils;
import com.jalritec.right.network.talk.utils.T;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@Table("room")
public final class Room extends Model {
	
	@Column(value = "room_id", notNull = true, unique = true)
	public String roomId;

	@Column(value = "room_name", notNull = true)
	public String roomName;
	
    @Column("groupheadurl") 
	public String groupHeadUrl;

	@Column("unread_count")
	public Integer unreadCount = 0;
	
	@Column("room_owner")
	public Contact roomOwner;
	
	public boolean needUpdate = true;//表示新的room是否需要更新列表
	
	@Column("common_group")
	public CommonGroupFlag commonGroup = CommonGroupFlag.UNCOMMON;
	
	@Column("max_msgid")
	public Long maxMsgId = 0L;

	@Column("groupmembercount")
	public Integer groupMemberCount = 0  ;

	@Column("maxmembercount")
	public Integer maxMemberCount = 0;

	@Column("notification")
	public boolean isSendNotification = true;

	@Column("valid")
    public boolean isValid = true;	
	
	@Column(value = "notify_msgid")
    public long lastNotifyMsgId = 0L;
	
	@Column(value = "room_type", notNull = true)
	public RoomType roomType = RoomType.FRESH_MAN_GROUP;
	
	@Column(value = "pending_msg_id", notNull = true)
	public long pendingMaxMsgId = -1L;	
	
	@Column(value = "notifytype")
	public Integer notifyType = 0;    

	@Column("grouptype")
	public Integer groupType = 0;
	
	@Column(value = "groupnumber")
	public String groupNumber;
    
    @Column("groupid")
	public String groupId;

	@Column(value = "groupdescription")
	public String groupDescription;
	
	@Column(value = "groupownerid")
	public String groupOwnerId;  	

	@Column(value = "groupownername")
	public String groupOwnerName;	

	@Column(value = "visibleType") 
	public Integer visibleType = 0;    
	
	@Column(value = "lbsgroup_has_joined") 
	public boolean lbsgroupHasJoined = true;
	
	//房间的地理位置纬度
	@Column(value = "latitude")
	public double latitude = 0;	
	//房间的地理位置经度	
	@Column(value = "longitude")
	public double longitude = 0;
	
	@Column(value = "usertype")
	public Integer userType;

	@Column(value = "poiName")
	public String poiName;
	
	// 是否从sn获取的未读消息数
	@Column(value = "sn_set_unread")
	public boolean setUnreadCountFromSN;

	/**
	 * Saves an existing room only when a non-empty roomName is given. A new room whose name is
	 * empty takes its id as its name, for example getRoom("1001", "") stores roomName "1001", so
	 * the notNull room_name column is always filled.
	 */
	public static Room getRoom(String roomId, String roomName) {
		Room room = load(Room.class, "room_id=?", roomId);
		if (room != null) {
			if (!TextUtils.isEmpty(roomName)) {
				room.roomName = roomName;
				room.save();
			}
		} else {
			room = new Room();
			room.roomId = roomId;
			if (!TextUtils.isEmpty(roomName)) {
				room.roomName = roomName;
			} else {
				room.roomName = roomId;
			}

			room.save();
		}

		return room;
	}
	
	/**
	 * Unlike getRoom, an existing room is returned unchanged and is not saved, even if roomName
	 * differs. A new room is saved first and its id is then parsed as a long into newGroupIds, so
	 * a non-numeric roomId throws NumberFormatException after the row is already stored.
	 */
	public static Pair<Room, Boolean> getRoomAndIsNew(String roomId, String roomName) {
		Room room = load(Room.class, "room_id=?", roomId);
		if (room != null) {
			return new Pair(room, false);
		} else {
			room = new Room();
			room.roomId = roomId;
			if (!TextUtils.isEmpty(roomName)) {
				room.roomName = roomName;
			} else {
				room.roomName = roomId;
			}

			room.save();
			newGroupIds.add(Long.parseLong(roomId));
			return new Pair(room, true);
		}
	}
	


    /**
     * Collects column 0 of every result row as a String; any exception during reading is logged
     * and the rows read so far are returned, and the cursor is closed in every case.
     */
    private List getStrListFromDataBase(String sql) {
        List<String> list = new ArrayList<String>();

        Cursor cursor = SQLiteUtils.querySql(sql);
        try {
            if (cursor.moveToFirst()) {
                do {
                    String userName = cursor.getString(0);
                    list.add(userName);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.e("Failed at getContactsNameList cursor.", ex);
        } finally {
            cursor.close();
        }

        return list;
    }

    /**
     * Selects the contacts linked to this room in room_contact; DISTINCT keeps a contact linked
     * twice from appearing twice.
     */
    public List getContacts() {
        return new Select()
                .from(Contact.class)
                .where(
                        "Id in (select DISTINCT contact from room_contact where room = ?)",
                        getId()).execute();
    }

    public List getMessage() {
        return getMany(MessageHistory.class, "room");
    }

    public List getContactsIdList() {
        String sql = "SELECT contact.userid FROM contact INNER JOIN room_contact ON contact.Id=room_contact.contact WHERE room_contact.room=%s";
        sql = String.format(sql, getId());
        return getStrListFromDataBase(sql);
    }

    /**
     * LIMIT 8 returns at most eight names, in whatever order SQLite returns the join rows.
     */
    public List getContactsNameList() {
        String sql = "SELECT contact.username FROM contact INNER JOIN room_contact ON contact.Id=room_contact.contact WHERE room_contact.room=%s LIMIT 8";
        sql = String.format(sql, getId());
        return getStrListFromDataBase(sql);
    }

	/**
	 * The threshold is inclusive: 40 unread gives true and 39 gives false. A null unreadCount
	 * throws NullPointerException when it is unboxed.
	 */
	public boolean isTooManyUnreadcount() {
		if (unreadCount >= 40) {
			return true;
		}
		return false;
	}

	@Override
    public void onAfterSave(boolean isNew) {
        super.onAfterSave(isNew);
        // Runs after every save, including the saves made inside getRoom and getRoomAndIsNew, so
        // the matching GROUP Session always reflects the room's latest fields.
        updateSession(this);
        if (isNew && needUpdate) {//如果是新的,但参数false,不处理,认为已处理过. 
            sendQueryRoomInfo(roomId);
        }
    }

	@Override
	public void onBeginSave(boolean isNew) {
		// Only a first save fills groupId, copying roomId when groupId is empty; later saves leave
		// whatever value it holds.
		if (isNew && TextUtils.isEmpty(groupId)) {
			groupId = roomId;
		}
	}

	/**
	 * Only records the id in the static sRoomIds set, which keeps each id once; no query is issued
	 * here.
	 */
	public static void sendQueryRoomInfo(String groupId) {
		if (!sRoomIds.contains(groupId)) {
			sRoomIds.add(groupId);
		}

	}

	/**
	 * Copies the room into its GROUP Session by sid, and does nothing when no such session exists.
	 */
	public static void updateSession(final Room room) {
		Session session = load(Session.class, "sid = ? and source = ?", room.roomId, MessageSource.GROUP);
		if (session != null) {
			session.loadFromRoom(room);
			session.save();
			T.v("room Update Session :%s", session.toString());
		}
	}

	/**
	 * Returns null instead of throwing if super.clone raises CloneNotSupportedException.
	 */
	@Override
	public Room clone() {
		Room room = null;
		try {
			room = (Room) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return room;
	}

	@Override
	public String toString() {
		return "Room{" +
				"roomId='" + roomId + '\'' +
				", roomName='" + roomName + '\'' +
				", commonGroup=" + commonGroup +
				", isSendNotification=" + isSendNotification +
				", unreadCount=" + unreadCount +
				", maxMsgId=" + maxMsgId +
				", lastNotifyMsgId=" + lastNotifyMsgId +
				", isValid=" + isValid +
				", pendingMaxMsgId=" + pendingMaxMsgId +
				", groupId=" + groupId +
				", groupHeadUrl=" + groupHeadUrl +
				", groupMemberCount=" + groupMemberCount +
				", groupDescription=" + groupDescription +
				", groupOwnerId=" + groupOwnerId +
				", groupOwnerName=" + groupOwnerName +
				'}';
	}

	/**
	 * Static and shared by every Room instance; sendQueryRoomInfo only adds to it.
	 */
	static HashSet sRoomIds = new HashSet();


	public static ArrayList newGroupIds = new ArrayList();
}
