/*
 * Callback FriendSelectAdapter invokes with the friend whose row was tapped.
 */
package com.jalritec.right.friends;

public interface FriendSelectAdapter$OnFriendItemSelectListener {
    
    public void onItemSelected(FriendItem item);
}
