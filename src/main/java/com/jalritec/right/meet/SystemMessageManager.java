package com.jalritec.right.meet;

import com.jalritec.right.network.talk.db.module.SystemMessageDBItem;
import com.jalritec.right.network.talk.db.orm.Model;
import com.jalritec.right.network.talk.db.orm.query.Delete;
import com.jalritec.right.network.talk.db.orm.query.Select;
import com.jalritec.right.network.talk.eventhandler.DBInUiRequest;
import com.jalritec.right.network.talk.eventhandler.actions.DBEvent;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.util.List;

/***
 * 系统消息管理
 * 
 */
public class SystemMessageManager {
	/**
	 * Scans every stored row. Returns 0 when there are none, and never returns less than 0.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static long getMaxNotifyId() {
		List users = new Select().from(SystemMessageDBItem.class).execute();
		long iReturn = 0;
		if (users == null || users.size() == 0) {
			iReturn = 0;
		} else {
			SystemMessageDBItem user = null;
			for (Object obj : users) {
				user = (SystemMessageDBItem) obj;
				if (user.mNotifyID > iReturn) {
					iReturn = user.mNotifyID;
				}

			}
		}

		return iReturn;
	}

	/**
	 * 保存
	 * 
	 * @param newsMessage
	 */
	public static SystemMessageDBItem saveMessage(SystemMessage newsMessage) {
		// Upsert keyed by notifyId. An existing row is updated and saved at once on the calling
		// thread. A new row goes through sendSaveRequest and may not be stored yet when this
		// returns.
		if (newsMessage == null) {
			return null;
		} else {
			SystemMessageDBItem dbItem = Model.load(
					SystemMessageDBItem.class, "notifyId = ?",
					newsMessage.notifyId);
			boolean isNew = false;
			if (dbItem == null) {
				isNew = true;
				dbItem = new SystemMessageDBItem();
				dbItem.mNotifyID = newsMessage.notifyId;
			}

			dbItem.mPushId = newsMessage.pushId;
			dbItem.mTime = newsMessage.time;
			dbItem.mUnread = newsMessage.unread;
			dbItem.mFlag = newsMessage.flag;
			dbItem.mFromUserId = newsMessage.fromUserId;
			dbItem.mFromUserName = newsMessage.fromUserName;
			dbItem.mFromUserHeadUrl = newsMessage.fromUserHeadUrl;
			dbItem.mContent = newsMessage.content;
			dbItem.mActivityId = newsMessage.activityId;
			dbItem.mActivityName = newsMessage.activityName;
			dbItem.mActivityOwnerId = newsMessage.activityOwnerId;
			dbItem.mCount = newsMessage.count;
			dbItem.mUserId1 = newsMessage.userId1;
			dbItem.mUserId2 = newsMessage.userId2;
			dbItem.mUserId3 = newsMessage.userId3;
			dbItem.mUserId4 = newsMessage.userId4;
			dbItem.mUsername1 = newsMessage.userName1;
			dbItem.mUsername2 = newsMessage.userName2;
			dbItem.mUsername3 = newsMessage.userName3;
			dbItem.mUsername4 = newsMessage.userName4;
			dbItem.mUserHeadUrl1 = newsMessage.userHeadUrl1;
			dbItem.mUserHeadUrl2 = newsMessage.userHeadUrl2;
			dbItem.mUserHeadUrl3 = newsMessage.userHeadUrl3;
			dbItem.mUserHeadUrl4 = newsMessage.userHeadUrl4;
			dbItem.mUserFlag1 = newsMessage.userFlag1;
			dbItem.mUserFlag2 = newsMessage.userFlag2;
			dbItem.mUserFlag3 = newsMessage.userFlag3;
			dbItem.mUserFlag4 = newsMessage.userFlag4;

			// Stored as 1 or 0 because the queries filter on isDelet = 0.
			if (newsMessage.isDelete) {
				dbItem.mIsDelete = 1;
			} else {
				dbItem.mIsDelete = 0;
			}

			if (isNew) {
				sendSaveRequest(dbItem);
			} else {
				dbItem.save();
			}

			return dbItem;
		}
	}

	public static SystemMessageDBItem saveFromJson(JsonObject message) {
		// Missing numeric keys default to 0. Int columns are narrowed with a cast, so values
		// outside the int range wrap.
		long notifyId = message.getNum("notifyId", (long) 0);
		SystemMessageDBItem dbItem = Model.load(
				SystemMessageDBItem.class, "notifyId = ?", notifyId);
		boolean isNew = false;
		if (dbItem == null) {
			isNew = true;
			dbItem = new SystemMessageDBItem();
			dbItem.mNotifyID = notifyId;
		}

		dbItem.mPushId = (int) message.getNum("pushId", (long) 0);
		dbItem.mTime = message.getNum("time", (long) 0);
		dbItem.mUnread = (int) message.getNum("unread", (long) 0);
		dbItem.mFlag = (int) message.getNum("flag", (long) 0);
		dbItem.mFromUserId = message.getNum("fromUserId", (long) 0);
		dbItem.mFromUserName = message.getString("fromUserName");
		dbItem.mFromUserHeadUrl = message.getString("fromUserHeadUrl");
		dbItem.mContent = message.getString("content");
		dbItem.mActivityId = message.getNum("activityId", (long) 0);
		dbItem.mActivityName = message.getString("activityName");
		dbItem.mActivityOwnerId = message.getNum("activityOwnerId", (long) 0);
		dbItem.mCount = (int) message.getNum("count", (long) 0);
		dbItem.mUserId1 = (int) message.getNum("userId1", (long) 0);
		dbItem.mUserId2 = (int) message.getNum("userId2", (long) 0);
		dbItem.mUserId3 = (int) message.getNum("userId3", (long) 0);
		dbItem.mUserId4 = (int) message.getNum("userId4", (long) 0);
		dbItem.mUsername1 = message.getString("userName1");
		dbItem.mUsername2 = message.getString("userName2");
		dbItem.mUsername3 = message.getString("userName3");
		dbItem.mUsername4 = message.getString("userName4");
		dbItem.mUserHeadUrl1 = message.getString("userHeadUrl1");
		dbItem.mUserHeadUrl2 = message.getString("userHeadUrl2");
		dbItem.mUserHeadUrl3 = message.getString("userHeadUrl3");
		dbItem.mUserHeadUrl4 = message.getString("userHeadUrl4");
		dbItem.mUserFlag1 = (int) message.getNum("userFlag1", (long) 0);
		dbItem.mUserFlag2 = (int) message.getNum("userFlag2", (long) 0);
		dbItem.mUserFlag3 = (int) message.getNum("userFlag3", (long) 0);
		dbItem.mUserFlag4 = (int) message.getNum("userFlag4", (long) 0);

		// Boolean.valueOf gives false for null or for any text other than "true", so an absent key
		// leaves the row visible.
		if (Boolean.valueOf(message.getBool("isDelet"))) {
			dbItem.mIsDelete = 1;
		} else {
			dbItem.mIsDelete = 0;
		}

		if (isNew) {
			sendSaveRequest(dbItem);
		} else {
			dbItem.save();
		}

		return dbItem;
	}

	/**
	 * Rows with pushId 7504 are kept apart. This list excludes them and getPushId7504Messages
	 * returns only them; both skip deleted rows.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static List getVisibleMessages(int reservedZero) {
		List users = new Select()
				.from(SystemMessageDBItem.class)
				.where("isDelet = 0 and pushId != ?",
						7504).execute();
		return users;
	}

	public static void saveItem(SystemMessageDBItem dbItem) {
		if (dbItem != null) {
			dbItem.save();
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static List getPushId7504Messages(int reservedZero) {
		List users = new Select()
				.from(SystemMessageDBItem.class)
				.where("isDelet = 0 and pushId = ?",
						7504).execute();
		return users;
	}

	private static void sendSaveRequest(final SystemMessageDBItem dbItem) {
		DBInUiRequest dbRequest = new DBInUiRequest(null) {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public Object dbOperation(Object parameter) {
				// For 7500 and 7501, older rows of either type from the same sender and activity
				// are each passed to ServiceProvider.b by notify id and then deleted. This leaves
				// one such row per sender and activity. The new row is saved only after the
				// delete, so the delete never removes it.
				if (dbItem.mPushId == 7500
						|| dbItem.mPushId == 7501) {
					List users = new Select()
							.from(SystemMessageDBItem.class)
							.where("(pushId = 7500 or pushId = 7501) "
									+ "and fromUserId = ? and activityId = ?",
									dbItem.mFromUserId, dbItem.mActivityId)
							.execute();
					if (users != null && users.size() > 0) {
						SystemMessageDBItem user;
						for (Object obj : users) {
							user = (SystemMessageDBItem) obj;
							ServiceProvider.batchSetReadSystemMessage(
									new INetResponse() {

										@Override
										public void onResponse(
												INetRequest request,
												JsonValue response) {

										}

									}, String.valueOf(user.mNotifyID), false);
						}
					}

					new Delete()
							.from(SystemMessageDBItem.class)
							.where("(pushId = 7500 or pushId = 7501) "
									+ "and fromUserId = ? and activityId = ?",
									dbItem.mFromUserId, dbItem.mActivityId)
							.execute();
				}

				dbItem.save();
				Methods.sendUnreadBroadcast();

				// This result is not read, because the UI callback is empty.
				return (Object) true;
			}

			@Override
			public void onDbOperationFinishInUI(Object parameter,
					Object returnValue) {

			}

		};
		DBEvent.sendDbRequest(dbRequest);
	}

	/**
	 * Counts rows whose unread is exactly 1, outside pushId 7504.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static int countUnread(int reservedZero) {
		List users = new Select().from(SystemMessageDBItem.class)
				.where("unread = 1").where("pushId != ?", 7504).execute();
		int iReturn = 0;
		if (users != null) {
			iReturn = users.size();
		}

		return iReturn;
	}


	private static String tag = SystemMessageManager.class.getSimpleName();
}
