/*
 * Restarts the connection through ConnectionManager.start each time a broadcast arrives, unless
 * the user has logged out; after logout it only logs.
 */
package com.jalritec.right.network.talk.messagecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalritec.right.network.talk.TalkManager;
import com.jalritec.right.network.talk.utils.T;

/**
 * 接收广播后，若未登出则重新建立连接
 */

public final class ReConnectReceiver extends BroadcastReceiver {

    /**
     * Single shared instance held by the package.
     */
    static final ReConnectReceiver instance = new ReConnectReceiver();

    private static ConnectionArgs connectionArgs = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        T.v("ReconntionReceiver onReceiver");
        if (!TalkManager.INSTANCE.isLogout()) {
            T.v("ReConnecionReceiver start connecion");
            // Uses the TalkManager context rather than the context passed to onReceive.
            ConnectionManager.start(TalkManager.INSTANCE.getContext(), connectionArgs);
        } else {
            T.v("ReConnecionReceiver do not restart connecion.");
        }
    }

}
