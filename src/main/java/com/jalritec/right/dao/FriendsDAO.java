/*
 * Reads and writes friend rows through the ContentResolver at the URI that FriendsModel supplies.
 * It turns cursor rows into JsonObject or FriendItem results, and turns FriendItem lists back into
 * ContentValues. Most readers follow one pattern: query, look up the column indexes once, walk the
 * cursor with do/while after moveToFirst, and close the cursor in finally. An exception inside the
 * loop keeps the partial result, while one outside the loop usually turns the result into null.
 * insertFriends also copies each friend into the contact table through a DB request that asks for
 * a transaction, and then reloads sessions.
 */
package com.jalritec.right.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.jalritec.right.friends.FriendItem;
import com.jalritec.right.model.FriendsModel;
import com.jalritec.right.network.talk.db.module.Contact;
import com.jalritec.right.network.talk.db.module.Session;
import com.jalritec.right.network.talk.db.orm.Model;
import com.jalritec.right.network.talk.db.orm.util.SQLiteUtils;
import com.jalritec.right.network.talk.eventhandler.SampleDBUIRequest;
import com.jalritec.right.network.talk.eventhandler.actions.DBEvent;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.utils.Pinyin;
import com.meltavex.meet.utils.PinyinUtils;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Shared through getInstance, which creates the instance on the first call and returns the same
 * one afterwards; the methods keep no instance state and work only from their Context argument.
 */
public class FriendsDAO implements DAO {

	private static FriendsDAO mFriendsDAO;

	public static FriendsDAO getInstance() {
		if (mFriendsDAO == null) {
			mFriendsDAO = new FriendsDAO();
		}
		return mFriendsDAO;
	}

	/**
	 * Looks up one friend by uid, bound as a parameter, and returns {headurl, username} from the
	 * first matching row. It returns null when no row matches or when the query or a column lookup
	 * throws. The finally block still closes the cursor after the early returns. Example: a row
	 * with headurl "h" and username "n" gives ["h", "n"].
	 */
	public static String[] getNameAndHeadUrlByUid(Context context, long uid) {
		String[] searchStrings = new String[2];

		Cursor cursor = null;
		String where = "uid=?";
		String[] pars = new String[] { Long.toString(uid) };
		try {
			cursor = context.getContentResolver().query(
					FriendsModel.getInstance().getUri(), new String[] { "headurl", "username" },
					where, pars, null);
			if (cursor.moveToFirst()) {
				searchStrings[0] = cursor.getString(cursor.getColumnIndexOrThrow("headurl"));
				searchStrings[1] = cursor.getString(cursor.getColumnIndexOrThrow("username"));
				return searchStrings;
			}
			return null;
		} catch (Exception e) {
			return null;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}

	/**
	 * Passing no selection deletes every row under the friends URI.
	 */
	public void clearFriendsList(Context context) {
		context.getContentResolver().delete(
				FriendsModel.getInstance().getUri(), null, null);
	}

	/**
	 * Deletes the rows whose uid equals the given number; the number is written into the where
	 * text instead of being passed as a bound argument.
	 */
	public void deleteByUid(Context context, long uid) {
		String where = "uid=" + uid;
		context.getContentResolver().delete(
				FriendsModel.getInstance().getUri(), where, null);
	}

	/**
	 * Returns every stored uid in cursor order, or null when the cursor is null, the table is
	 * empty or the query fails. The array is sized from getCount before reading, so if the loop
	 * stops early the unread slots stay 0.
	 */
	public long[] getFriendIds(Context context) {
		Cursor cursor = null;
		long[] ids = null;
		try {
			cursor = context.getContentResolver().query(
					FriendsModel.getInstance().getUri(),
					new String[] { "uid" }, null, null, null);
			if (null != cursor && cursor.moveToFirst()) {
				ids = new long[cursor.getCount()];
				int index = 0;
				int columnIndex_uId = cursor
						.getColumnIndexOrThrow("uid");
				try {
					do {
						ids[index++] = cursor.getLong(columnIndex_uId);
					} while (cursor.moveToNext());
				} catch (Exception e) {
					// keep the ids read so far
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ids = null;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return ids;
	}

	/**
	 * Maps the PinyinUtils.toSortKey value of each username to a Pinyin built from the stored
	 * nameindex and the single form of name_multi_pinyin, which insertFriends filled in. Two
	 * usernames with the same key keep only the later row in cursor order.
	 */
	public HashMap getFriendNamePinyin(Context context) {
		HashMap map = new HashMap();
		Cursor cursor = context.getContentResolver().query(
				FriendsModel.getInstance().getUri(),
				new String[] { "username", "nameindex",
						"name_multi_pinyin"}, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				int columnIndex_uname = cursor.getColumnIndexOrThrow("username");
				int columnIndex_sindex = cursor.getColumnIndexOrThrow("nameindex");
				int columnIndex_multipinyin = cursor.getColumnIndexOrThrow("name_multi_pinyin");
				try {
					do {
						String uname = cursor.getString(columnIndex_uname);
						String sindex = cursor.getString(columnIndex_sindex);
						String uname_pinyin = PinyinUtils.toSortKey(uname);
						String multiPinyin = cursor.getString(columnIndex_multipinyin);
						Pinyin name = new Pinyin(sindex, PinyinUtils.toSinglePinyin(multiPinyin));
						map.put(uname_pinyin, name);
					} while (cursor.moveToNext());
				} catch (Exception e) {
					// keep the entries read so far
					e.printStackTrace();
				}
			} else {
				// an empty table yields null
				map = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		} finally {
			cursor.close();
		}
		return map;
	}


	/**
	 * Returns friends as a JsonArray, sorted by the orderBy text passed straight to the query.
	 * atMode keeps only rows with a nonzero latestAtTime, which saveAtFriendsTime sets. The result
	 * is null when there are no rows or the query fails.
	 */
	public JsonArray getFriends(Context context, String orderBy, boolean atMode) {
		JsonArray friends = new JsonArray();
		Cursor cursor = null;
		String where = null;
		if (atMode) {
			where = "latestAtTime != 0 ";
		}
		try {
			cursor = context.getContentResolver().query(
					FriendsModel.getInstance().getUri(),
					null, where, null, orderBy);
			if (null != cursor && cursor.moveToFirst()) {
				int columnIndex_uId = cursor.getColumnIndexOrThrow("uid");
				int columnIndex_uname = cursor.getColumnIndexOrThrow("username");
				int columnIndex_headUrl = cursor.getColumnIndexOrThrow("headurl");
				int columnIndex_sindex = cursor.getColumnIndexOrThrow("nameindex");
				int columnIndex_vipUrl = cursor.getColumnIndexOrThrow("vip_icon_url");
				int columnIndex_network = cursor.getColumnIndexOrThrow("network");
				int columnIndex_group = cursor.getColumnIndexOrThrow("friendgroup");
				int columnIndex_gender = cursor.getColumnIndexOrThrow("gender");
				int columnIndex_isfriend = cursor.getColumnIndexOrThrow("isfriend");
				int columnIndex_latest_at_time = cursor.getColumnIndexOrThrow("latestAtTime");
				int columnIndex_phone_number = cursor.getColumnIndexOrThrow("pboneNumber");
				int columnIndex_isOnline = cursor.getColumnIndexOrThrow("onlineInt");
				try {
					do {
						long uid = cursor.getLong(columnIndex_uId);
						String uname = cursor.getString(columnIndex_uname);
						String vipUrl = cursor.getString(columnIndex_headUrl);
						String sindex = cursor.getString(columnIndex_sindex);
						String vip_icon_url = cursor.getString(columnIndex_vipUrl);
						String network = cursor.getString(columnIndex_network);
						String group = cursor.getString(columnIndex_group);
						String gender = cursor.getString(columnIndex_gender);
						int isfriend = cursor.getInt(columnIndex_isfriend);
						// latestAtTime is read with getLong.
						long latest_at_time = cursor.getLong(columnIndex_latest_at_time);
						String phone_number = cursor.getString(columnIndex_phone_number);
						int is_online = cursor.getInt(columnIndex_isOnline);
						// The JSON keys differ from the column names: for example, pboneNumber
						// becomes web_contact_phone_num and isfriend becomes is_friend, and the
						// int columns are widened through putLong.
						JsonObject friend = new JsonObject();
						friend.putLong("user_id", uid);
						friend.putString("user_name", uname);
						friend.putString("head_url", vipUrl);
						friend.putString("index", sindex);
						friend.putString("network", network);
						friend.putString("group", group);
						friend.putString("gender", gender);
						friend.putLong("is_friend", isfriend);
						friend.putLong("latestAtTime", latest_at_time);
						friend.putLong("is_online", is_online);
						friend.putString("web_contact_phone_num", phone_number);
						friend.putString("vip_icon_url", vip_icon_url);
						friends.add(friend);
					} while (cursor.moveToNext());
				} catch (Exception e) {
					// keep the friends read so far
					e.printStackTrace();
				}
			} else {
				// no cursor or no rows yields null
				friends = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			friends = null;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return friends;
	}

	/**
	 * Finds friends whose name_first_letter or name_single_pinyin column contains stringSeq
	 * anywhere. Both LIKE patterns are bound, and stringSeq is wrapped in %, so "zs" becomes
	 * "%zs%"; any % or _ inside stringSeq still act as wildcards. Unlike getFriends, no match
	 * gives an empty list, and only a query failure gives null.
	 */
	public List getMatchedFriends(Context context, String stringSeq) {
		List matchedFriends = new ArrayList();

		Cursor cursor = null;
		String where = "name_first_letter like ? or name_single_pinyin like ?";
		String[] whereArgs = new String[] { "%" + stringSeq + "%", "%" + stringSeq + "%" };

		Log.i("newsearch", "getMatchedFriends where = " + where);
		try {
			cursor = context.getContentResolver().query(
					FriendsModel.getInstance().getUri(),
					null,
					where, whereArgs, "nameindex, username ASC");
			if (null != cursor && cursor.moveToFirst()) {
				int columnIndex_uId = cursor.getColumnIndexOrThrow("uid");
				int columnIndex_uname = cursor.getColumnIndexOrThrow("username");
				int columnIndex_headUrl = cursor.getColumnIndexOrThrow("headurl");
				int columnIndex_sindex = cursor.getColumnIndexOrThrow("nameindex");
				int columnIndex_vipUrl = cursor.getColumnIndexOrThrow("vip_icon_url");
				int columnIndex_network = cursor.getColumnIndexOrThrow("network");
				int columnIndex_group = cursor.getColumnIndexOrThrow("friendgroup");
				int columnIndex_gender = cursor.getColumnIndexOrThrow("gender");
				int columnIndex_isfriend = cursor.getColumnIndexOrThrow("isfriend");
				int columnIndex_latest_at_time = cursor.getColumnIndexOrThrow("latestAtTime");
				int columnIndex_phone_number = cursor.getColumnIndexOrThrow("pboneNumber");
				int columnIndex_onlineInt = cursor.getColumnIndexOrThrow("onlineInt");
				try {
					do {
						long uid = cursor.getLong(columnIndex_uId);
						String uname = cursor.getString(columnIndex_uname);
						String vipUrl = cursor.getString(columnIndex_headUrl);
						String sindex = cursor.getString(columnIndex_sindex);
						String vip_icon_url = cursor.getString(columnIndex_vipUrl);
						String network = cursor.getString(columnIndex_network);
						String group = cursor.getString(columnIndex_group);
						String gender = cursor.getString(columnIndex_gender);
						int isfriend = cursor.getInt(columnIndex_isfriend);
						long latest_at_time = cursor.getLong(columnIndex_latest_at_time);
						String phone_number = cursor.getString(columnIndex_phone_number);
						int is_online = cursor.getInt(columnIndex_onlineInt);
						FriendItem searchResult = new FriendItem();
						searchResult.setUserId(uid);
						searchResult.setUserName(uname);
						searchResult.setHeadUrl(vipUrl);
						searchResult.setNamePinyin(sindex);
						searchResult.setNetwork(network);
						searchResult.setGroup(group);
						searchResult.setGender(gender);
						// insertFriends stores isfriend as 1 or 0, so only 1 maps to true.
						searchResult.setFriend(isfriend == 1);
						searchResult.setLatestAtTime(latest_at_time);
						searchResult.setOnline(is_online);
						searchResult.setWebContactPhone(phone_number);
						searchResult.setVipIconUrl(vip_icon_url);

						matchedFriends.add(searchResult);
					} while (cursor.moveToNext());
				} catch (Exception e) {
					// keep the matches read so far
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			matchedFriends = null;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return matchedFriends;
	}

	/**
	 * Writes the FriendItems in one bulkInsert and then queues a contact-table sync. A null or
	 * empty list returns before anything is written or queued.
	 */
	public void insertFriends(final List friends, Context context) {
		if (friends == null || friends.isEmpty()) {
			return;
		}
		long startTime = System.currentTimeMillis();
		Vector vec = new Vector();
		for (FriendItem friend: (List<FriendItem>)friends) {
			ContentValues cv = new ContentValues();
			cv.put("uid", friend.getUserId());
			cv.put("username", friend.getUserName());
			cv.put("headurl", friend.getHeadUrl());
			cv.put("nameindex", friend.getNamePinyin());
			// The name_multi_pinyin, name_first_letter and name_single_pinyin columns are all
			// derived from the name pinyin here, and getMatchedFriends and getFriendNamePinyin
			// query them.
			cv.put("name_multi_pinyin", PinyinUtils.toMultiPinyin(friend.getNamePinyin()));
			cv.put("friendgroup", friend.getGroup());
			cv.put("network", friend.getNetwork());
			cv.put("gender", friend.getGender());
			cv.put("isfriend", friend.isFriend() ? 1 : 0);
			cv.put("latestAtTime", friend.getLatestAtTime());
			cv.put("pboneNumber", friend.getWebContactPhone());
			cv.put("onlineInt", friend.getOnline());
			// These two column names match Android SearchManager's suggestion columns, and both
			// hold the username.
			cv.put("suggest_text_1", friend.getUserName());
			cv.put("suggest_intent_query", friend.getUserName());
			cv.put("vip_icon_url", friend.getVipIconUrl());
			cv.put("name_first_letter", PinyinUtils.toFirstLetter(friend.getNamePinyin()));
			cv.put("name_single_pinyin", PinyinUtils.toSinglePinyin(friend.getNamePinyin()));
			vec.add(cv);
		}
		// bulkInsert takes a ContentValues array, so the Vector is copied into one of the same
		// size.
		ContentValues[] insCvs = new ContentValues[vec.size()];
		vec.copyInto(insCvs);
		context.getContentResolver().bulkInsert(FriendsModel.getInstance().getUri(), insCvs);
		
		// The request has three parts: dbOperation does the contact sync, needTransaction returns
		// true, and onDbOperationFinishInUI is empty.
		DBEvent.sendDbRequest(new SampleDBUIRequest() {
			
			@Override
			public void onDbOperationFinishInUI() {
				
			}
			
			@Override
			public void dbOperation() {
				// step caps each generated insert statement at 400 friends.
				final int step = 400;
				final int size = friends.size();
				StringBuilder sb;
				List<String> insertSqls = new ArrayList<String>();
				StringBuffer selectSql;
				sb = new StringBuilder();
				// sb holds the shared prefix. Each batch copies it and appends one "select ...
				// union" row per new friend, giving "insert into contact(...) select * from (
				// select ... union select ... )".
				sb.append("insert into contact").append("(userid, username, headurl, notification, ")
                .append("unread_count, max_msgid, notify_msgid, pending_msg_id) select * from (");
				// All existing contacts are loaded once and keyed by their userId string, so each
				// friend is sorted into insert or update by a map lookup.
				List<Contact> list = Model.all(Contact.class);
				HashMap<String, Contact> hashMap= new HashMap<String, Contact>();
				for (Contact contact : list) {
					hashMap.put(contact.userId, contact);
				}
				// unknown friends are inserted in batches of "select ... union" rows, known ones updated
				for (int i = 0; i * step < size; i++) {
					selectSql = null;
                      // stop is the smaller of (i + 1) * step and size. For example, 950 friends
                      // give the batches [0,400), [400,800) and [800,950).
                      int stop =  (i + 1) * step < size ? (i + 1) * step : size; 
                     for (int j = i * step; j < stop; j++) {
   					  FriendItem updfriend = (FriendItem)friends.get(j);

					// The key is String.valueOf(userId), which has to match how contact.userId
					// values look for a known friend to be found.
					if (hashMap.get(String.valueOf(updfriend.getUserId())) == null) {
						if (selectSql == null) {
							selectSql  = new StringBuffer();
							selectSql.append(sb);
						}
						// Each value is quoted with any single quote doubled, which is the SQL
						// literal escape. A null name or URL becomes the text "null" through
						// String.valueOf. The five constants fill notification, unread_count,
						// max_msgid, notify_msgid and pending_msg_id, in that order.
						selectSql.append(" select ")
						.append("'").append(updfriend.getUserId()).append("',")
						.append("'").append(String.valueOf(updfriend.getUserName()).replace("'", "''")).append("',")
						.append("'").append(String.valueOf(updfriend.getHeadUrl()).replace("'", "''")).append("',")
						.append("'1','0','0','0','-1'").append(" union");

					} else {
						// For contacts that already exist, only username and headurl are
						// refreshed, with bound arguments.
						SQLiteUtils.execSql("update contact set username = ?, headurl = ? where userid = ?",
                         updfriend.getUserName(), updfriend.getHeadUrl(),
                         String.valueOf(updfriend.getUserId()));
                  }
                   }
					// selectSql stays null when every friend in the batch already exists, so that
					// batch adds no statement. Otherwise the last " union" is cut off and the
					// subquery is closed.
					if (selectSql != null) {
						int len = selectSql.lastIndexOf(" union");
					      if (len > 0) {
						     insertSqls.add(selectSql.substring(0, len) + ")");
                          }
					}
				}
                // The inserts run only after every batch has been built, inside the same
                // dbOperation as the updates.
                for (String sql : insertSqls) {
                    SQLiteUtils.execSql(sql);
                }
        		// Runs once, after all contact writes.
        		Session.reloadAll();
			}
			
			@Override
			public boolean needTransaction() {
				return true;
			}
		});

		// The logged time covers building the values, the bulkInsert and the sendDbRequest call.
		long endTime = System.currentTimeMillis();
		Methods.logInfo("", "----bulkInsert time==" + (endTime - startTime));
	}

	/**
	 * True when any row has this uid, checked with a one-column query and a bound argument. The
	 * cursor is closed on both branches, and exceptions from the query are not caught here.
	 */
	public boolean isFriend(Context context, long uId) {

		final String[] projection = { "uid" };
		final String selection = "uid=?";
		String[] selectionArgs = new String[] { String.valueOf(uId) };

		Cursor cursor = null;
		cursor = context.getContentResolver().query(
				FriendsModel.getInstance().getUri(), projection, selection, selectionArgs, null);
		if (cursor != null && cursor.moveToFirst()) {
			Log.v("chat", "return true");
			cursor.close();
			return true;
		} else {
			Log.v("chat", "return false");
			if (cursor != null) {
				cursor.close();
			}
			return false;
		}

	}

	/**
	 * True as soon as the provider returns at least one row; a null cursor, no rows or a query
	 * exception give false.
	 */
	public boolean isHasLocalFriends(Context context) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					FriendsModel.getInstance().getUri(), null, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Sets latestAtTime to the current local time as 14 digits (yyyyMMddHHmmss) on every row with
	 * this username. This nonzero value is what getFriends in atMode filters on.
	 */
	public void saveAtFriendsTime(Context context, String userName) {
		ContentValues cv = new ContentValues();
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String dateStr = df.format(new Date());
		cv.put("latestAtTime", dateStr);
		String where = "username = ?";
		String[] whereValues = { userName };
		context.getContentResolver().update(
				FriendsModel.getInstance().getUri(), cv, where, whereValues);
	}
}
