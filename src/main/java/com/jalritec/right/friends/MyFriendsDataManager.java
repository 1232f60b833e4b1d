/*
 * Keeps one shared, sorted friend list in memory together with the section index that an
 * alphabetical list needs. getFriendList answers from the cache when it has entries. Otherwise a
 * database task loads the local table, and if that is empty, createFriendListNetRequest fetches
 * matched users, rewrites the stored table and refreshes the cache. Every load path ends in
 * updateFriendList, which sorts, drops nameless entries and rebuilds the section index before
 * replacing cachedFriends. Callers that arrive while a network load is in flight wait in
 * pendingRequests, and each of them receives cachedFriends when the response comes.
 */
package com.jalritec.right.friends;

import android.content.Context;
import android.util.Log;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.dao.DAOFactory;
import com.jalritec.right.dao.DAOFactory;
import com.jalritec.right.dao.FriendsDAO;
import com.jalritec.right.exception.NotFoundDAOException;
import com.jalritec.right.network.talk.eventhandler.actions.DBEvent;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.service.ServiceProvider;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.PinyinUtils;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 专门用来管理好友数据的类
 * 
 */
public class MyFriendsDataManager
{
	/**
	 * Sorted friends with header items inserted by buildSectionIndex; every update assigns a new
	 * list, so a caller holding an earlier reference keeps the earlier snapshot.
	 */
	ArrayList cachedFriends = new ArrayList();

	private int friendCount;
	/**
	 * Sorted list as it was before nameless entries were removed and header items were inserted.
	 */
	private ArrayList  friendItems = new ArrayList();
	/**
	 * Position of each header item in cachedFriends, stored as a decimal string and read back with
	 * Integer.parseInt.
	 */
	private List sectionPositions = new ArrayList();
	/**
	 * Header letters, in the same order as sectionPositions.
	 */
	private List sectionLetters = new ArrayList();
	/**
	 * Maps each header position to a map from item position to the first character of that item's
	 * user name, with one entry per distinct character in the section.
	 */
	private Map sectionIndexMap = new TreeMap();
	/**
	 * Working map for the section being built; a copy goes into sectionIndexMap when the next
	 * header starts.
	 */
	private Map sectionLetterMap = new TreeMap();
	/**
	 * Callbacks waiting for the network load in flight; onResponse drains them in FIFO order.
	 */
	private BlockingQueue pendingRequests = new LinkedBlockingDeque();
	private FriendsDAO friendsDao;
	/**
	 * True from the moment a network request is created until its response is handled; while it is
	 * set, getFriendListFromNet only queues callers.
	 */
	private boolean friendListLoading = false;
	private Context context;

	MyFriendsDataManager()
	{
		context = RenrenApplication.getInstance();
		
	}

	public static MyFriendsDataManager getInstance()
	{
		return MyFriendsDataManager$FriendsDataManagerInstanceHolder.instance;
	}

	private void sortFriends(List<FriendItem> friends)
	{
		if (friends.size() == 0)
			return;

		Collections.sort(friends, new MyFriendsDataManager$1(this));
	}

	private void addRequest(MyFriendsDataManager$ILoadFriendListRequest request)
	{
		Log.d("MyFriendsDataManager", "addRequest");

		if (request != null)
			pendingRequests.offer(request);
	}

	final Context getContext()
	{
		if (context == null)
			context = RenrenApplication.getInstance();

		return context;
	}

	/**
	 * Fetches the FRIENDS DAO from DAOFactory once and reuses it; a NotFoundDAOException from the
	 * factory reaches the caller.
	 */
	final FriendsDAO getFriendsDao() throws NotFoundDAOException
	{
		if (friendsDao == null)
			friendsDao = (FriendsDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FRIENDS);

		return friendsDao;
	}

	/**
	 * 
	 * 从本地数据库加载朋友列表并更新缓存
	 * 
	 * @return 数据库中有好友数据时返回 true
	 */
	final boolean loadFriendListFromDb()
	{
		Log.d("MyFriendsDataManager", "getFriendListFromDB");

		JsonArray friends = null;

		// A missing DAO is only logged; friends stays null and the method returns false, which
		// sends MyFriendsDataManager$2 on to the network.
		try {
			friends = getFriendsDao().getFriends(getContext(), "nameindex, username ASC", false);
		} catch (NotFoundDAOException e1) {
			e1.printStackTrace();
		}

		if (friends != null && friends.size() > 0)
		{
			List friendList = parseFriends(friends);
			// True only when the table yields at least one parsed item, because parseFriends
			// returns null only for null input.
			if (friendList != null && friendList.size() > 0)
			{
				updateFriendList(friendList);
				return true;
			}
		}

		return false;
	}

	/**
	 * The request is queued before the loading check, so a caller arriving during a load still
	 * gets that load's result; null is returned whenever no new request is started.
	 */
	public INetRequest getFriendListFromNet(MyFriendsDataManager$ILoadFriendListRequest request, boolean refreshCache)
	{
		Log.d("MyFriendsDataManager", "getFriendListFromNet with ILoadFriendListRequest");
		addRequest(request);

		if (friendListLoading)
		{
			Log.d("MyFriendsDataManager", "getFriendListFromNet isFriendListLoading");
			return null;
		}
		return createFriendListNetRequest(refreshCache);

	}

	/**
	 * Asks the meet server for the matched users (getMatchedUser), the people this user chats with.
	 * They become the friend list: cached, stored in FriendsDAO and handed to the queued requests.
	 */
	public INetRequest createFriendListNetRequest(boolean refreshCache)
	{
		// Set before the request is issued so that concurrent getFriendListFromNet calls queue
		// instead of starting a second load.
		friendListLoading = true;
		return ServiceProvider.getMatchedUser(new INetResponse()
		{
			@Override
			public void onResponse(INetRequest request, JsonValue response)
			{
				// Any response other than an object with a data array skips the update, but the
				// flag is still cleared and the waiters still receive the previous cache.
				JsonArray users = response instanceof JsonObject ? ((JsonObject) response).getJsonArray("data") : null;
				if (users != null)
				{
					JsonArray friends = new JsonArray();
					for (int i = 0; i < users.size(); i++)
					{
						JsonObject user = (JsonObject) users.get(i), friend = new JsonObject();
						friend.putLong("user_id", user.getNum("userId"));
						friend.putString("user_name", user.getString("userName"));
						friend.putString("head_url", user.getString("headUrl"));
						friends.add(friend);
					}
					MyFriendsDataManager$3 save = new MyFriendsDataManager$3();
					save.manager = MyFriendsDataManager.this;
					// updateFriendList sorts save.friends in place, so the table is written in
					// sorted order, and the cache is already updated when the waiters below are
					// drained.
					save.friends = parseFriends(friends);
					updateFriendList(save.friends);
					DBEvent.sendDbRequest(save);
				}
				// Cleared before draining so that a callback which asks again can start a fresh
				// load.
				friendListLoading = false;
				MyFriendsDataManager$ILoadFriendListRequest waiting;
				while ((waiting = (MyFriendsDataManager$ILoadFriendListRequest) pendingRequests.poll()) != null)
					waiting.onFriendListLoaded(cachedFriends);
			}
		}, false);
	}

	public List parseFriends(JsonArray friends)
	{
		// Null input also resets the cache to an empty list before returning null.
		if (friends == null)
		{
			updateFriendList(new LinkedList());
			return null;
		}

		int count = friends.size();
		List friendList = new LinkedList();
		for (int i = 0; i < count; i++)
		{
			friendList.add(FriendFactory.createFriendItem((JsonObject) friends.get(i), 0));
		}

		// The caller's JsonArray is emptied here and cannot be reused afterwards.
		friends.clear();

		// The pinyin of the user name overwrites whatever fillPinyin left in namePinyin; an item
		// whose first letter is not a letter is marked '#' with pinyin "~".
		for (int i = 0; i < count; i++)
		{
			FriendItem fi = (FriendItem) friendList.get(i);
			PinyinUtils.fillPinyin(fi, fi.getUserName(), fi.getNamePinyin());

			fi.setNamePinyin(PinyinUtils.toPinyin(fi.getUserName()));
			if (!PinyinUtils.isLetter(fi.getFirstLetter()))
			{
				fi.setFirstLetter('#');
				fi.setNamePinyin("~");
			}
		}

		return friendList;
	}

	/**
	 * Answers at once from a non-empty cache; otherwise MyFriendsDataManager$2 is queued, and the
	 * callback comes later from that task or from the network response.
	 */
	public void getFriendList(final MyFriendsDataManager$ILoadFriendListRequest request)
	{
		if (cachedFriends != null && cachedFriends.size() > 0)
		{
			Log.e("MyFriendsDataManager", "getFriendList from cache");
			if (request != null)
				request.onFriendListLoaded(cachedFriends);
		}
		else
			DBEvent.sendDbRequest(new MyFriendsDataManager$2(this, request));
	}

	/**
	 * Removes items whose user name is null or blank; i steps back after each removal so the
	 * element that shifts into slot i is checked too. Example: [a, "", " ", b] becomes [a, b].
	 */
	public void removeInvalidItems(ArrayList list)
	{
		for (int i = 0; i < list.size(); i++)
		{
			if (((FriendItem) list.get(i)).getUserName() == null || ((FriendItem) list.get(i)).getUserName().trim().length() == 0)
			{
				list.remove(i);
				i--;
			}

		}
	}

	/**
	 * 排序好友列表，生成分组索引并更新缓存
	 * 
	 * @param friendList
	 */
	public void updateFriendList(List friendList)
	{
		synchronized (cachedFriends)
		{
			// friendItems keeps the sorted list including nameless entries; cachedFriends gets the
			// filtered list with the header items that buildSectionIndex inserts into it.
			friendCount = friendList.size();
			sortFriends(friendList);
			friendItems = new ArrayList(friendList);
			ArrayList incachedFriends = new ArrayList(friendList);
			removeInvalidItems(incachedFriends);
			buildSectionIndex(incachedFriends);
			cachedFriends = new ArrayList(incachedFriends);
			incachedFriends.clear();
		}
	}

	public List getFriendItems()
	{
		return friendItems;
	}

	/**
	 * 构建如下格式的索引
	 * 
	 * <table>
	 * <tr>
	 * <td width="100px">E</td>
	 * <td>&nbsp;&nbsp;</td>
	 * <td>position</td>
	 * </tr>
	 * <tr>
	 * <td width="100px"></td>
	 * <td>&nbsp;&nbsp;</td>
	 * <td>position</td>
	 * </tr>
	 * <tr>
	 * <td width="100px"></td>
	 * <td>&nbsp;&nbsp;</td>
	 * <td>position</td>
	 * </tr>
	 * <tr>
	 * <td width="100px">H</td>
	 * <td>&nbsp;&nbsp;</td>
	 * <td>position</td>
	 * </tr>
	 * <tr>
	 * <td width="100px">J</td>
	 * <td>&nbsp;&nbsp;</td>
	 * <td>position</td>
	 * </tr>
	 * <tr>
	 * <td width="100px">R</td>
	 * <td>&nbsp;&nbsp;</td>
	 * <td>position</td>
	 * </tr>
	 * <tr>
	 * <td width="100px">W</td>
	 * <td>&nbsp;&nbsp;</td>
	 * <td>position</td>
	 * </tr>
	 * </table>
	 * 
	 * @param mFriendItems
	 */
	public void buildSectionIndex(ArrayList mFriendItems)
	{
		// All four index structures are rebuilt from scratch; with an empty list they stay empty.
		sectionPositions.clear();
		sectionLetters.clear();
		sectionIndexMap.clear();
		sectionLetterMap.clear();
		if (mFriendItems.size() == 0)
			return;
		Methods.logInfo("", "--mFriendItems.size begin" + mFriendItems.size());
		// Inserts a header FriendItem (position 1, upper-case letter) before the first entry of
		// each section, and index skips past it. Example: first letters a, a, b give [A, a, a, B,
		// b], with sectionPositions "0", "3" and sectionLetters "A", "B".
		for (int index = 0; index < mFriendItems.size(); index++)
		{

			if (index == 0)
			{
				FriendItem item = new FriendItem();
				item.setPosition(1);
				if ('a' <= ((FriendItem) mFriendItems.get(index)).getFirstLetter() && ((FriendItem) mFriendItems.get(index)).getFirstLetter() <= 'z')
				{
					item.setFirstLetter(Character.toUpperCase(((FriendItem) mFriendItems.get(index)).getFirstLetter()));
				}
				else
				{
					item.setFirstLetter('#');
				}

				item.setFirstLetter(Character.toUpperCase(((FriendItem) mFriendItems.get(index)).getFirstLetter()));
				// A user name of exactly "@" gets a header item but no entry in sectionPositions
				// or sectionLetters.
				if (!"@".equals((((FriendItem) mFriendItems.get(index)).getUserName())))
				{
					sectionPositions.add(index + "");

					sectionLetters.add(String.valueOf(Character.toUpperCase(item.getFirstLetter())));
				}

				mFriendItems.add(index, item);
				index++;
				if (!"@".equals((((FriendItem) mFriendItems.get(index)).getUserName())))
				{
					String letter = String.valueOf(((FriendItem) mFriendItems.get(index)).getUserName().trim().charAt(0));
					if (!sectionLetterMap.containsValue(letter))
					{
						sectionLetterMap.put(index, letter);
					}
				}
			}
			else if ('a' <= ((FriendItem) mFriendItems.get(index)).getFirstLetter() && ((FriendItem) mFriendItems.get(index)).getFirstLetter() <= 'z')
			{
				// index - 1 is a real entry here, because the loop advances past both a header and
				// the entry that follows it.
				if (((FriendItem) mFriendItems.get(index)).getFirstLetter() != ((FriendItem) mFriendItems.get(index - 1)).getFirstLetter())
				{
					FriendItem item = new FriendItem();
					item.setFirstLetter(Character.toUpperCase(((FriendItem) mFriendItems.get(index)).getFirstLetter()));
					item.setPosition(1);
					TreeMap newMap = new TreeMap(sectionLetterMap);
					// Before the new section opens, a copy of the finished section's letter map is
					// filed under the previous header's position.
					sectionIndexMap.put(Integer.parseInt((String) sectionPositions.get(sectionPositions.size() - 1)), newMap);
					sectionLetterMap.clear();
					sectionPositions.add(index + "");
					sectionLetters.add(String.valueOf(item.getFirstLetter()));
					mFriendItems.add(index, item);
					index++;
					String letter = String.valueOf(((FriendItem) mFriendItems.get(index)).getUserName().trim().charAt(0));
					if (!sectionLetterMap.containsValue(letter))
					{
						sectionLetterMap.put(index, letter);
					}
				}
				else
				{
					String letter = String.valueOf(((FriendItem) mFriendItems.get(index)).getUserName().trim().charAt(0));
					if (!sectionLetterMap.containsValue(letter))
					{
						sectionLetterMap.put(index, letter);
					}
				}
			}
			else if ('a' <= ((FriendItem) mFriendItems.get(index - 1)).getFirstLetter() && ((FriendItem) mFriendItems.get(index - 1)).getFirstLetter() <= 'z')
			{
				FriendItem item = new FriendItem();
				item.setFirstLetter('#');
				item.setPosition(1);
				TreeMap newMap = new TreeMap(sectionLetterMap);
				sectionIndexMap.put(Integer.parseInt((String) sectionPositions.get(sectionPositions.size() - 1)), newMap);
				sectionLetterMap.clear();
				sectionPositions.add(index + "");
				sectionLetters.add(String.valueOf(Character.toUpperCase(item.getFirstLetter())));
				mFriendItems.add(index, item);
				index++;
			}
		}

		// The last section's letter map is filled by scanning every entry after the last header
		// and is stored without a copy. Example: with headers at 0 and 3 in five items, i covers 4
		// only.
		int lastLetterListSize = Integer.parseInt((String) sectionPositions.get(sectionPositions.size() - 1));

		for (int i = lastLetterListSize + 1; i < mFriendItems.size(); i++)
		{
			String letter = String.valueOf(((FriendItem) mFriendItems.get(i)).getUserName().trim().charAt(0));
			if (!sectionLetterMap.containsValue(letter))
			{
				sectionLetterMap.put(i, letter);
			}
		}

		sectionIndexMap.put(lastLetterListSize, sectionLetterMap);
		Methods.logInfo("", "--mFriendItems.size end" + mFriendItems.size());
	}

	/**
	 * Unlike getFriendList, this never starts a load: an empty cache only calls onCacheEmpty and
	 * returns false.
	 */
	public boolean getFriendListFromCache(MyFriendsDataManager$ILoadFriendListRequest request)
	{
		Log.d("MyFriendsDataManager", "getFriendListFromCache");

		if (cachedFriends != null && cachedFriends.size() > 0)
		{
			if (request != null)
				request.onFriendListLoaded(cachedFriends);
			return true;
		}
		else
		{
			if (request != null)
				request.onCacheEmpty();
			return false;
		}
	}

	/**
	 * Returns the live map, which the next buildSectionIndex clears and refills in place.
	 */
	public Map getSectionIndexMap()
	{
		synchronized (sectionIndexMap)
		{
			return sectionIndexMap;
		}
	}

	public List getSectionPositions()
	{
		synchronized (sectionPositions)
		{
			return sectionPositions;
		}
	}

	public List getSectionLetters()
	{
		synchronized (sectionLetters)
		{
			return sectionLetters;
		}
	}
}
