/*
 * Stores group system notices in group_sys_msg, one row per unique msg_id. The two factory methods
 * find an existing row by msg_id or create one, overwrite all of its fields from a news-center
 * payload or a Presence node, and leave saving to the caller. The two cleanup methods delete rows
 * and then broadcast "update_chat_session_list" through the TalkManager context so that listeners
 * can refresh.
 */
package com.jalritec.right.network.talk.db.module;

import android.content.Intent;

import com.jalritec.right.network.talk.TalkManager;
import com.jalritec.right.network.talk.db.orm.Model;
import com.jalritec.right.network.talk.db.orm.annotation.Column;
import com.jalritec.right.network.talk.db.orm.annotation.Table;
import com.jalritec.right.network.talk.db.orm.query.Delete;
import com.jalritec.right.network.talk.xmpp.node.Presence;

@Table("group_sys_msg")
public class GroupSysMsg extends Model {
	
	@Column(value = "msg_id", notNull = true, unique = true)
	public String msgId;	
	
	@Column(value = "from_id")
    public String fromId;	
	
	@Column(value = "to_id")
    public String toId;
	
	@Column(value = "chat_type")
	public String chatType;

	@Column(value = "fname")
	public String fname;
	
	@Column(value = "text")
	public String text;

	@Column(value = "time")
	public Long time;
	
	/**
	 * New and re-received notices start unread; clearAllReadMsg removes only rows whose unread
	 * column is 0.
	 */
	@Column(value = "unread")
	public boolean unread = true;

	/**
	 * Loads by msgId or creates a row, then overwrites every field, so a repeated msgId replaces
	 * the stored notice rather than adding a second one. Nothing is saved here. time must hold a
	 * decimal long: Long.parseLong throws NumberFormatException on null or non-numeric text, for
	 * example "1700000000000" parses but "" fails.
	 */
	public static GroupSysMsg getModelFromNewsCenter(String fromId, String toId, String chatType, String msgId, 
			String fname, String text, String time) {
		GroupSysMsg groupSysMag = load(GroupSysMsg.class, "msg_id=?", msgId);
		
		if(groupSysMag == null ) {
			groupSysMag = new GroupSysMsg();
		}
		
		groupSysMag.fromId = fromId;
		groupSysMag.toId = toId;
		groupSysMag.chatType = chatType;
		groupSysMag.msgId = msgId;
		groupSysMag.fname = fname;
		groupSysMag.text = text;
		groupSysMag.time = Long.parseLong(time);
		// Reset on every call, so receiving a notice again marks it unread even if it was read
		// before.
		groupSysMag.unread = true;
		return groupSysMag;		
    }
	
	/**
	 * Same find-or-create and overwrite as getModelFromNewsCenter, with values taken from the
	 * Presence node's fields; groupPresence.time has to parse as a long.
	 */
	public static GroupSysMsg getModelFromPresence(Presence groupPresence) {
		GroupSysMsg groupSysMag = load(GroupSysMsg.class, "msg_id=?", groupPresence.msgId);
		
		if(groupSysMag == null ) {
			groupSysMag = new GroupSysMsg();
		}
		
		groupSysMag.fromId = groupPresence.from;
		groupSysMag.toId = groupPresence.to;
		groupSysMag.chatType = groupPresence.chatType;
		groupSysMag.msgId = groupPresence.msgId;
		groupSysMag.fname = groupPresence.fname;
		groupSysMag.text = groupPresence.text;
		groupSysMag.time = Long.parseLong(groupPresence.time);
		groupSysMag.unread = true;
		return groupSysMag;		
    }	
	
	/**
	 * Deletes every row, read or unread, then tells listeners to rebuild the chat session list.
	 */
	public static void cleanAll() {
		new Delete().from(GroupSysMsg.class).execute();
		Intent intent = new Intent("update_chat_session_list");
		TalkManager.INSTANCE.getContext().sendBroadcast(intent);		
	}
	
	public static void clearAllReadMsg() {
		new Delete().from(GroupSysMsg.class).where("unread = 0").execute();
		Intent intent = new Intent("update_chat_session_list");
		TalkManager.INSTANCE.getContext().sendBroadcast(intent);		
	}
	

	@Override
    public void onAfterSave(boolean isNew) {
        super.onAfterSave(isNew);
    }

}
