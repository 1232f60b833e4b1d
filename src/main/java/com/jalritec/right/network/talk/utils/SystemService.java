package com.jalritec.right.network.talk.utils;

import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;

import com.jalritec.right.network.talk.TalkManager;

/**
 * Each service is looked up on first use from TalkManager's context and cached. Later calls return
 * the cached object without consulting the context again.
 */
public final class SystemService {
    static private AlarmManager sAlarmManager = null;

    static private ConnectivityManager sConnectivityManager = null;

    public static AlarmManager getAlarmManager() {
        if (null == sAlarmManager) {
            sAlarmManager = (AlarmManager) TalkManager.INSTANCE.getContext().getSystemService(
                    Context.ALARM_SERVICE);
        }

        return sAlarmManager;
    }

    public static ConnectivityManager getConnectivityManager() {
        if (null == sConnectivityManager) {
            sConnectivityManager = (ConnectivityManager) TalkManager.INSTANCE.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        return sConnectivityManager;
    }
}
