/*
 * Its static field creates the single SearchFriendManager when getInstance first touches this
 * class.
 */
package com.jalritec.right.meet;

class SearchFriendManager$SearchFriendManagerInstanceHolder
{
  public static SearchFriendManager instance = new SearchFriendManager();

  private SearchFriendManager$SearchFriendManagerInstanceHolder() {}
}
