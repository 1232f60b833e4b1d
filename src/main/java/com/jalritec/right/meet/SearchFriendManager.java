/*
 * Keeps the full friend list and the subset matched by a pinyin search. setFriends replaces the
 * list, filterFriends recomputes the matches from it, and getMatchedFriends returns the match list
 * itself, so a later filter or clear can change what a caller holds. Filtering and reading the
 * matches share the instance lock.
 */
package com.jalritec.right.meet;

import android.text.TextUtils;

import com.meltavex.meet.utils.PinyinSearch;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendManager
{
  private ArrayList allFriends = new ArrayList();
  private ArrayList matchedFriends = new ArrayList();

  SearchFriendManager() {  } 

  public static SearchFriendManager getInstance(){
    return SearchFriendManager$SearchFriendManagerInstanceHolder.instance;
  }

  /**
   * A null or empty query clears the matches; otherwise PinyinSearch receives the current match
   * list, and its return value becomes the new one.
   */
  public synchronized void filterFriends(CharSequence partialName) { if (TextUtils.isEmpty(partialName))
      this.matchedFriends.clear();
    else
      this.matchedFriends = PinyinSearch.search(partialName.toString(), this.allFriends, this.matchedFriends); 
  }

  public void setFriends(List ff)
  {
    // Clearing first also empties the old matches, so earlier results never outlast a new friend
    // list.
    clear();
    this.allFriends.addAll(ff);
  }

  public void clear()
  {
    this.allFriends.clear();
    this.matchedFriends.clear();
  }

  public synchronized List getMatchedFriends()
  {
    return this.matchedFriends;
  }
}
