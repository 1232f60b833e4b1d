/*
 * Maps one stored system message to a row of the "systemmessage" table through the ORM
 * annotations, with each public field tied to the column named by its matching constant. The
 * constants let queries name columns without repeating literal strings. Besides the sender's id,
 * name and head URL, a row holds up to four related users in numbered slots of id, name, head URL
 * and flag, and can reference an activity by id, owner and name.
 */
package com.jalritec.right.network.talk.db.module;

import com.jalritec.right.network.talk.db.orm.Model;
import com.jalritec.right.network.talk.db.orm.annotation.Column;
import com.jalritec.right.network.talk.db.orm.annotation.Table;

@Table("systemmessage")
public class SystemMessageDBItem extends Model {

	public static final String TAG = SystemMessageDBItem.class.getSimpleName();

	public static final String NOTIFY_ID = "notifyId";

	public static final String FROM_USER_ID = "fromUserId";

	public static final String FROM_USER_NAME = "fromUserName";

	public static final String FROM_USER_HEADUERL = "fromUserHeadUrl";

	public static final String CONTENT = "content";

	public static final String PUSH_ID = "pushId";

	public static final String FLAG = "flag";

	public static final String TIME = "time";

	public static final String COUNT = "count";

	public static final String UNREAD = "unread";

	public static final String USER_ID_1 = "userId1";

	public static final String USER_ID_2 = "userId2";

	public static final String USER_ID_3 = "userId3";

	public static final String USER_ID_4 = "userId4";

	public static final String USER_NAME_1 = "userName1";

	public static final String USER_NAME_2 = "userName2";

	public static final String USER_NAME_3 = "userName3";

	public static final String USER_NAME_4 = "userName4";

	public static final String USER_HEAD_URL_1 = "userHeadUrl1";

	public static final String USER_HEAD_URL_2 = "userHeadUrl2";

	public static final String USER_HEAD_URL_3 = "userHeadUrl3";

	public static final String USER_HEAD_URL_4 = "userHeadUrl4";

	public static final String USER_FLAG_1 = "userFlag1";

	public static final String USER_FLAG_2 = "userFlag2";

	public static final String USER_FLAG_3 = "userFlag3";

	public static final String USER_FLAG_4 = "userFlag4";

	public static final String ACTIVITY_ID = "activityId";
	
	public static final String ACTIVITY_OWNER_ID = "activityOwnerId";

	public static final String ACTIVITY_NAME = "activityName";

	/**
	 * The stored column name is spelled "isDelet", so queries should use this constant instead of
	 * typing the name.
	 */
	public static final String IS_DELETE = "isDelet";
	
	/**
	 * Default values matching each field type: null for strings, zero for ints and longs.
	 */
	public static final String default_string = null;

	public static final int default_int = 0;

	public static final long default_long = 0l;

	/**
	 * The notify id is unique and not null, so a second row with the same id violates the table's
	 * constraint.
	 */
	@Column(value = NOTIFY_ID, unique = true, notNull = true)
	public long mNotifyID;// 唯一id

	/**
	 * Unlike the four numbered user id slots, which are int, the sender id is a long.
	 */
	@Column(FROM_USER_ID)
	public long mFromUserId; // 消息来源

	@Column(FROM_USER_NAME)
	public String mFromUserName; // 消息来源

	@Column(FROM_USER_HEADUERL)
	public String mFromUserHeadUrl; // 消息来源的头像

	@Column(CONTENT)
	public String mContent;// 消息内容

	@Column(PUSH_ID)
	public int mPushId;// 推送id

	@Column(FLAG)
	public int mFlag; // 消息标记

	@Column(TIME)
	public long mTime; // 消息时间

	@Column(COUNT)
	public int mCount; // 数量

	/**
	 * Kept as a count separate from mCount, so a message can hold both a total and an unread
	 * number.
	 */
	@Column(UNREAD)
	public int mUnread; // 未读数量

	/**
	 * The four numbered slots belong together: slot n pairs user id n with name n, head URL n and
	 * flag n.
	 */
	@Column(USER_ID_1)
	public int mUserId1; // 第一个用户id

	@Column(USER_ID_2)
	public int mUserId2; // 第二个用户id

	@Column(USER_ID_3)
	public int mUserId3; // 第三个用户id

	@Column(USER_ID_4)
	public int mUserId4; // 第四个用户id

	@Column(USER_NAME_1)
	public String mUsername1; // 第一个用户昵称

	@Column(USER_NAME_2)
	public String mUsername2; // 第二个用户昵称

	@Column(USER_NAME_3)
	public String mUsername3; // 第三个用户昵称

	@Column(USER_NAME_4)
	public String mUsername4; // 第四个用户昵称

	@Column(USER_HEAD_URL_1)
	public String mUserHeadUrl1; // 第一个用户头像

	@Column(USER_HEAD_URL_2)
	public String mUserHeadUrl2; // 第二个用户头像

	@Column(USER_HEAD_URL_3)
	public String mUserHeadUrl3; // 第三个用户头像

	@Column(USER_HEAD_URL_4)
	public String mUserHeadUrl4; // 第四个用户头像

	@Column(USER_FLAG_1)
	public int mUserFlag1; // 第一个用户标记

	@Column(USER_FLAG_2)
	public int mUserFlag2; // 第二个用户标记

	@Column(USER_FLAG_3)
	public int mUserFlag3; // 第三个用户标记

	@Column(USER_FLAG_4)
	public int mUserFlag4; // 第四个用户标记

	@Column(ACTIVITY_ID)
	public long mActivityId; // 活动id

	/**
	 * Stored as a long, matching mActivityId, rather than as an int like the numbered user ids.
	 */
	@Column(ACTIVITY_OWNER_ID)
	public long mActivityOwnerId;//活动拥有者id
	
	@Column(ACTIVITY_NAME)
	public String mActivityName; // 活动名称
	
	/**
	 * Held as an int column rather than a boolean.
	 */
	@Column(IS_DELETE)
	public int mIsDelete; //是否删除

}
