/*
 * Background database task that getFriendList queues when the in-memory cache is empty. It tries
 * to fill the cache from the local friends table and hand the result to the caller. If that table
 * yields nothing, it falls back to a network load that queues the caller until the response
 * arrives.
 */
package com.jalritec.right.friends;

import android.util.Log;

import com.jalritec.right.network.talk.eventhandler.NoArgDBRequest;

class MyFriendsDataManager$2 extends NoArgDBRequest {
    final MyFriendsDataManager manager;
    final MyFriendsDataManager$ILoadFriendListRequest request;

    MyFriendsDataManager$2(MyFriendsDataManager manager, MyFriendsDataManager$ILoadFriendListRequest request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void dbOperation() {
        if(this.manager.loadFriendListFromDb()) {
            Log.e("MyFriendsDataManager", "getFriendList from DB");
            if(this.request != null) {
                this.request.onFriendListLoaded(this.manager.cachedFriends);
            }
        } else {
            Log.e("MyFriendsDataManager", "getFriendList from net");
            this.manager.getFriendListFromNet(this.request, false);
        }
    }
}
