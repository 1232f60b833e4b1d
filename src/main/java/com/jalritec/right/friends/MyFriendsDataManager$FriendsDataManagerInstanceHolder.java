/*
 * Holder for the single MyFriendsDataManager, which is created the first time getInstance reads
 * this field.
 */
package com.jalritec.right.friends;

class MyFriendsDataManager$FriendsDataManagerInstanceHolder
{

	public static MyFriendsDataManager instance = new MyFriendsDataManager();

	private MyFriendsDataManager$FriendsDataManagerInstanceHolder()
	{
	}

}
