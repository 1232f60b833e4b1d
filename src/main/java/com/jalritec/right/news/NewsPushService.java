package com.jalritec.right.news;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;

/**
 * Push service of a signed-in user. Started by AutoStarter when the network comes back and by the alarm of
 * GetNewsListHelper while the talk connection is down; each start pulls the unread notice counts from the server
 * (Methods.requestUnreadCount), so the counts stay current without the talk push.
 */
public class NewsPushService extends Service {
    /** True between onCreate and onDestroy. */
    public static volatile boolean serviceStarted = false;

    @Override
    public void onCreate() {
        super.onCreate();
        serviceStarted = true;
        Log.d("NewsPushService", "started");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Variables.sessionStartTime > 0) {
            Methods.requestUnreadCount(false);
            return START_STICKY;
        }
        // nobody signed in: nothing to pull
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        serviceStarted = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
