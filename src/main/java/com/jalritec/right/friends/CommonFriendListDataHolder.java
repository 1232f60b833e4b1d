/*
 * Builds and holds the friend list for the common friend screens. loadFriends sorts the source by
 * pinyin, drops items without a user name and runs buildSections. buildSections inserts a
 * separator item (position 1) before each letter group and records the separator indexes, the
 * upper-case letters and a map of name shortcuts for each separator. searchFriends switches
 * getDisplayItems between the full list and a pinyin search result. The getters return the live
 * collections, which the adapter copies on refresh.
 */
package com.jalritec.right.friends;

import android.util.Log;

import com.jalritec.right.utils.Methods;
import com.meltavex.meet.utils.PinyinSearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 好友列表公用的数据和方法
 *
 * @path com.jalritec.right.friends
 */
public class CommonFriendListDataHolder {

	public ArrayList friendItems = new ArrayList();

	private final Object friendItemsLock = new Object();

	private ArrayList searchResults;

	public boolean searching = false;

	private List groupIndexes = new ArrayList();
	private List letters = new ArrayList();
	private Map sectionIndexMap = new TreeMap();
	private Map currentSection = new TreeMap();
	/**
	 * Maps a user id to its checked flag; resetCheckedStates sets the flag of every friend to
	 * false.
	 */
	public Map checkedStates = new HashMap();

	/** Which list this is (13: a plain list without check boxes). */
	private int listType = 0;

	public int getListType() {
		return listType;
	}

	private int friendCount = 0;

	// 按拼音排序
	private void sortByPinyin(List list) {
		// Sorts the caller's list in place, so loadFriends reorders the list it was given.
		if (list.size() == 0) {
			return;
		}

		Collections.sort(list, new Comparator<FriendItem>() {
			@Override
			public int compare(FriendItem infoA, FriendItem infoB) {
				return PinyinSearch.compare(infoA, infoB);
			}
		});
	}

	public int getFriendCount() {
		return friendCount;
	}

	/**
	 * Synchronized on this object. An empty key ends searching; otherwise searchResults is passed
	 * to PinyinSearch.search for reuse and replaced by its result. searchKey must not be null.
	 */
	public synchronized void searchFriends(final CharSequence searchKey) {
		if (searchKey.length() == 0) {
			searching = false;
			clearSearch();
		} else {
			searching = true;
			if (searchResults == null) {
				searchResults = new ArrayList();
			}
			searchResults = PinyinSearch.search(searchKey.toString(), friendItems, searchResults);
			Log.i("newsearch", "CommonFriendListDataHolder.searchFriend resultSize = " + searchResults.size());
		}
	}

	/**
	 * 清除mFriendItems中显示好友姓名为null的item
	 */
	public void removeInvalidItems(ArrayList mFriendItems) {
		for (int i = 0; i < mFriendItems.size(); i++) {
			FriendItem item = (FriendItem) mFriendItems.get(i);
			if (item.getUserName() == null) {
				mFriendItems.remove(i);
				// Stepping back after a removal re-checks the item that shifted into slot i;
				// without it, the second of two adjacent null names would be skipped.
				i--;
			}
		}
	}

	/**
	 * Separator items (position 1) get no checked entry.
	 */
	public void resetCheckedStates(List sourceItems) {
		synchronized (checkedStates) {
			if (checkedStates == null) {
				checkedStates = new HashMap();
			}

			checkedStates.clear();
			if (sourceItems != null) {
				for (Object item : sourceItems) {
					if (item != null && ((FriendItem) item).getPosition() != 1) {
						checkedStates.put(((FriendItem) item).getUserId(), false);
					}
				}
			}
		}
	}

	public List getDisplayItems() {
		List items;

		// The lock covers only the choice of list; callers receive the live list, not a copy.
		synchronized (friendItemsLock) {

			if (!searching) {
				items = friendItems;
			} else {
				items = searchResults;
			}

			return items;
		}

	}

	/**
	 * Expects a sorted list in which every item has a non-null, non-blank user name. Each group
	 * index is recorded before the separator is inserted at it, and later inserts only shift later
	 * items. So groupIndexes and the keys of each name map are final indexes in the built list. An
	 * empty list returns at once and keeps the previous sections.
	 */
	public void buildSections(ArrayList mFriendItems) {
		if (mFriendItems.size() == 0) {
			return;
		}

		groupIndexes.clear();
		letters.clear();
		sectionIndexMap.clear();
		currentSection.clear();

		Methods.logInfo((Object) "", "--mFriendItems.size begin" + mFriendItems.size());

		for (int i = 0; i < mFriendItems.size(); i++) {

			if (i == 0) {// first item

				// 在第一个位置插入一个section标记item
				FriendItem mFriendItem = new FriendItem();

				mFriendItem.setPosition(1);

				char displayNameFirstChar = ((FriendItem) mFriendItems.get(i)).getFirstLetter();
				if ('a' <= displayNameFirstChar && displayNameFirstChar <= 'z') {
					mFriendItem.setFirstLetter(Character.toUpperCase(((FriendItem) mFriendItems.get(i)).getFirstLetter()));
				} else {
					mFriendItem.setFirstLetter('#');
				}
				mFriendItem.setFirstLetter(Character.toUpperCase(((FriendItem) mFriendItems.get(i)).getFirstLetter()));
				// 新的group开始
				if (!"@".equals(((FriendItem) mFriendItems.get(i)).getUserName())) {
					this.groupIndexes.add(i + "");
					this.letters.add(String.valueOf(Character.toUpperCase(mFriendItem.getFirstLetter())));
				}

				// 插入至index 0
				mFriendItems.add(i++, mFriendItem);

				// 非首字母item
				if (!"@".equals(((FriendItem) mFriendItems.get(i)).getUserName())) {

					String currentSectionLetter = String.valueOf(((FriendItem) mFriendItems.get(i)).getUserName().trim()//
							.charAt(0));

					// Only the first index of each distinct name character is kept, so the grid
					// shows one shortcut per character. Names starting X, X, Y at indexes 1, 2, 3
					// give {1: X, 3: Y}.
					if (!currentSection.containsValue(currentSectionLetter)) {
						currentSection.put(i, currentSectionLetter);
					}
				}
			} else // not first item
			{
				char ch;
				if ('a' <= ((FriendItem) mFriendItems.get(i)).getFirstLetter() && ((FriendItem) mFriendItems.get(i)).getFirstLetter() <= 'z') { // 当前姓名合法
					// i - 1 is always an original item here, because each insert is followed by
					// i++ past the separator and then by the loop's own increment.
					if (((FriendItem) mFriendItems.get(i)).getFirstLetter() != ((FriendItem) mFriendItems.get(i - 1)).getFirstLetter()) {
						// 在当前位置插入一个section标记item
						FriendItem mSectionItem = new FriendItem();

						ch = ((FriendItem) mFriendItems.get(i)).getFirstLetter();
						mSectionItem.setFirstLetter(Character.toUpperCase(ch));
						mSectionItem.setPosition(1);
						// The finished group's shortcuts are stored as a copy under the previous
						// separator's index, before currentSection is cleared for the new group.
						Map tempMap = new TreeMap(currentSection);
						if (!groupIndexes.isEmpty()) {
							sectionIndexMap.put(Integer.parseInt((String) groupIndexes.get(groupIndexes.size() - 1)), tempMap);
						}
						currentSection.clear();
						this.groupIndexes.add(i + "");
						this.letters.add(String.valueOf(mSectionItem.getFirstLetter()));

						mFriendItems.add(i++, mSectionItem);

						// 非首字母item
						String finalChar = String.valueOf(((FriendItem) mFriendItems.get(i)).getUserName().trim()//
								.charAt(0));

						if (!currentSection.containsValue(finalChar)) {
							currentSection.put(i, finalChar);
						}

					} else {
						String finalChar = String.valueOf(((FriendItem) mFriendItems.get(i)).getUserName().trim()//
								.charAt(0));
						if (!currentSection.containsValue(finalChar)) {
							currentSection.put(i, finalChar);
						}
					}
				} else // 当前姓名不合法
				{
					// A '#' separator is inserted only where a non-letter name follows a letter
					// name. Later non-letter names join that group, and the loop records no
					// shortcuts for them.
					if ('a' <= ((FriendItem) mFriendItems.get(i - 1)).getFirstLetter() && ((FriendItem) mFriendItems.get(i - 1)).getFirstLetter() <= 'z') { // 前一个姓名合法
						FriendItem mSectionItem = new FriendItem();
						mSectionItem.setFirstLetter('#');
						mSectionItem.setPosition(1);
						Map tempMap = new TreeMap(currentSection);
						if (!groupIndexes.isEmpty()) {
							sectionIndexMap.put(Integer.parseInt((String) groupIndexes.get(groupIndexes.size() - 1)), tempMap);
						}
						currentSection.clear();
						this.groupIndexes.add(i + "");
						this.letters.add(String.valueOf(Character.toUpperCase(mSectionItem.getFirstLetter())));

						mFriendItems.add(i++, mSectionItem);
					} else { // 前一个姓名不合法
						// do nothing
					}
				}
			}
		}

		// The loop never closes the last group. Its items are scanned here to add any names still
		// missing, such as those of a trailing '#' group, and currentSection itself is stored
		// under the last separator's index.
		int lastGroup = Integer.parseInt((String) groupIndexes.get(groupIndexes.size() - 1));

		int c = lastGroup + 1;
		for (; c < mFriendItems.size(); c++) {
			String finalChar = String.valueOf(((FriendItem) mFriendItems.get(c)).getUserName().trim()//
					.charAt(0));

			if (!currentSection.containsValue(finalChar)) {
				currentSection.put(c, finalChar);
			}
		}
		sectionIndexMap.put(lastGroup, currentSection);
		Methods.logInfo((Object) "", "--mFriendItems.size end" + mFriendItems.size());
	}

	/**
	 * Checked states are reset from the unsorted source. The source is then sorted in place, and a
	 * copy is filtered and sectioned before it is published as friendItems.
	 */
	public void loadFriends(final List sourceItems) {
		synchronized (friendItemsLock) {

			resetCheckedStates(sourceItems);

			sortByPinyin(sourceItems);

			ArrayList items = new ArrayList(sourceItems);
			removeInvalidItems(items);

			buildSections(items);

			this.friendItems = new ArrayList(items);
			items.clear();
		}
	}

	public List getGroupIndexes() {
		return groupIndexes;
	}

	/**
	 * Takes the list as given, with no sorting and no separators inserted, and copies the section
	 * data from MyFriendsDataManager instead.
	 */
	public void setPlainFriendList(List sourceItems) {
		synchronized (friendItemsLock) {
			resetCheckedStates(sourceItems);
			loadFromDataManager();
			this.friendItems = new ArrayList(sourceItems);

		}
	}

	public List getLetters() {
		return letters;
	}

	public void loadFromDataManager() {
		this.groupIndexes.clear();
		this.letters.clear();
		this.sectionIndexMap.clear();
		this.currentSection.clear();

		groupIndexes.addAll(MyFriendsDataManager.getInstance().getSectionPositions());
		letters.addAll(MyFriendsDataManager.getInstance().getSectionLetters());
		sectionIndexMap.putAll(MyFriendsDataManager.getInstance().getSectionIndexMap());
	}

	public void clearSearch() {

		synchronized (friendItemsLock) {

			PinyinSearch.clearMatches(this.friendItems);
		}
	}

	public boolean isSearching() {
		return searching;
	}

	public Map getSectionIndexMap() {
		return sectionIndexMap;
	}

}
