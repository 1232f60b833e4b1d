/*
 * Background database task that replaces the stored friends table with the list just fetched from
 * the network; createFriendListNetRequest sets both fields before handing it to DBEvent. The table
 * is cleared first and rows are inserted only for a non-empty list, so an empty fetch leaves the
 * table empty.
 */
package com.jalritec.right.friends;

import com.jalritec.right.exception.NotFoundDAOException;
import com.jalritec.right.network.talk.eventhandler.NoArgDBRequest;

import java.util.ArrayList;
import java.util.List;

class MyFriendsDataManager$3 extends NoArgDBRequest {
    List friends;
    MyFriendsDataManager manager;

    MyFriendsDataManager$3() {}

    @Override
    public void dbOperation() {
        try {
            this.manager.getFriendsDao().clearFriendsList(this.manager.getContext());
            List friendsCopy = new ArrayList(this.friends);
            if(friendsCopy.size() > 0) {
                this.manager.getFriendsDao().insertFriends(friendsCopy, this.manager.getContext());
            }
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }
}
