/*
 * Callback through which MyFriendsDataManager delivers the cached friend list or reports an empty
 * cache.
 */
package com.jalritec.right.friends;

import java.util.List;

public interface MyFriendsDataManager$ILoadFriendListRequest
{
	/**
	 * @param result
	 */
	public void onFriendListLoaded(List result);

	public void onCacheEmpty();
}
