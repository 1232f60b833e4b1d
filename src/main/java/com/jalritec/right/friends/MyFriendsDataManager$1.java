/*
 * Comparator that orders FriendItem objects by passing each pair to PinyinSearch.compare;
 * sortFriends creates a new one for every sort of the friend list.
 */
package com.jalritec.right.friends;

import com.meltavex.meet.utils.PinyinSearch;

import java.util.Comparator;

class MyFriendsDataManager$1
	implements Comparator
{
	final MyFriendsDataManager manager;

	public int compareItems(FriendItem lhs, FriendItem rhs)
	{
		return PinyinSearch.compare(lhs, rhs);
	}

	@Override
	public int compare(Object lhs, Object rhs)
	{
		return compareItems((FriendItem)lhs, (FriendItem)rhs);
	}

	MyFriendsDataManager$1(MyFriendsDataManager manager)
	{
		this.manager = manager;
	}
}
