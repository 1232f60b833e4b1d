/*
 * Stores group system messages (requests and invitations) in lbsgroup_sys_msg, keyed by a unique
 * numeric msg_id. insertOrUpdateLBSGroupSysMsg merges incoming data into the row, setSysMsgHandled
 * later records the user's decision on it, and the static query and delete helpers read or prune
 * the table. Each helper loads by msg_id on its own, so the helpers can be called in any order.
 */
package com.jalritec.right.network.talk.db.module;

import android.text.TextUtils;

import com.jalritec.right.network.talk.db.orm.Model;
import com.jalritec.right.network.talk.db.orm.annotation.Column;
import com.jalritec.right.network.talk.db.orm.annotation.Table;
import com.jalritec.right.network.talk.db.orm.query.Delete;
import com.jalritec.right.network.talk.db.orm.query.Select;
import com.jalritec.right.network.talk.db.orm.util.Log;

import java.util.List;

@Table("lbsgroup_sys_msg")
public class LBSGroupSystemMessageDao extends Model {
	
	@Column(value = "msg_id", notNull = true, unique = true)
	public Long msgID;	
	
	//群对应的ID
	@Column(value = "group_id")
    public Long groupId;	
	
	//头像url
	@Column(value = "head_url")
    public String headUrl;
	
	//发起者id
	@Column(value = "user_id")
	public Long userId;

	//发起者名称或是被邀请人名称
	@Column(value = "user_name")
	public String userName;
	
	/** 关联group的sys消息的类型 */
	@Column(value = "group_msg_type")
	public int groupMsgType = -1;
	
	
	/** 用户是否接受group邀请 */
	@Column(value = "is_accepted")
	public int isAccepted = -1;
	
	/** 该条system message是否已处理 */
	@Column(value = "has_handled")
	public boolean hasHandled = false;	
	
	//群组描述信息
	@Column(value = "group_msg_description")
	public String groupMsgDescription;
	
	// 消息的发出时间，类型为long型字符串
	@Column(value = "msg_time")
	public String msgTime;

	/**
	 * 插入或是更新一下当条系统消息
	 * @param msgID	Long optional 消息ID,此消息的id
	 * @param groupId Long optional 发起群请求或邀请用户的group Id
	 * @param headUrl String optional 用户的头像
	 * @param userId Long optional 发起群请求的用户id或是被邀请加入群的名称
	 * @param userName String optional 用户的名称
	 * @param groupMsgType int optional 消息的类型
	 * @param groupMsgDescription String 群或是群主的描述信息
	 * @param msgTime String Long型的字符串，关于消息的发送时间
	 * @return the saved message
	 */
	public static LBSGroupSystemMessageDao insertOrUpdateLBSGroupSysMsg(
			Long msgID, Long groupId, String headUrl, Long userId, String userName, int groupMsgType, String groupMsgDescription, String msgTime) {
		boolean isNew = false;
		// A null msgID matches no row, so this creates a new row with a null msg_id, which the
		// notNull column constraint is expected to reject on save.
		LBSGroupSystemMessageDao self = load(LBSGroupSystemMessageDao.class, "msg_id = ?", msgID);

		if (self == null) {
			self = new LBSGroupSystemMessageDao();
			self.msgID = msgID;
			isNew = true;
		}
		if (groupId != null) {
			self.groupId = groupId;
		}
		if (!TextUtils.isEmpty(headUrl)) {
			self.headUrl = headUrl;
		}
		if(userId != null) {
			self.userId = userId;
		}
		if (!TextUtils.isEmpty(userName)) {
			self.userName = userName;
		}		
		if(isNew) {
			self.hasHandled = false;
		}
		self.groupMsgType = groupMsgType;
		if (!TextUtils.isEmpty(groupMsgDescription)) {
			self.groupMsgDescription = groupMsgDescription;
		}
		if (!TextUtils.isEmpty(msgTime)) {
			self.msgTime = msgTime;
		}			
		self.save();
		return self;
	}	
	
	/**
	 * 将当条系统消息设置为已处理
	 * @param msgID	Long optional 消息ID,此消息的id
	 * @param isAccepted int optional 处理结果，小于0时不处理
	 */
	public static void setSysMsgHandled(Long msgID, int isAccepted) {
		// Any negative isAccepted, including the -1 default, is treated as no decision and
		// ignored, as is a null id.
		if(msgID == null || isAccepted <= -1) {
			return;
		}
		LBSGroupSystemMessageDao self = load(LBSGroupSystemMessageDao.class, "msg_id = ?", msgID);
		// A missing row is only logged; no row is created for an id that was never inserted.
		if(self != null) {
			self.hasHandled = true;
			self.isAccepted = isAccepted;
			self.save();
		}else {
			Log.e("MARK", "设置系统消息为已处理失败， self == null, msg_id = " + msgID + ", acceptedType = " + isAccepted);
		}
	}
	
	
	@Override
    public void onAfterSave(boolean isNew) {
        super.onAfterSave(isNew);
    }
	
	@Override
	public String toString() {
		return super.toString();
	}
	
	/**
	 * 获取所有的消息
	 */
	public static List getAllLBSGroupSysMsgFromDB() {
		return new Select().from(LBSGroupSystemMessageDao.class).execute();
	}
	
	/** 删除所有已处理过的消息 */
	public static void clearAllHandledMsg() {
		// Deletes only rows whose has_handled column holds 1, the rows that setSysMsgHandled has
		// marked.
		new Delete().from(LBSGroupSystemMessageDao.class).where("has_handled = 1").execute();
	}	
	
	/** 删除所有的消息 */
	public static void clearAll() {
		new Delete().from(LBSGroupSystemMessageDao.class).execute();
	}
	
}
