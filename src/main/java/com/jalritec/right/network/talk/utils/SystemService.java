/*
 * Hands out the alarm and connectivity system services, each fetched once from
 * TalkManager.INSTANCE's context on first request and cached in a static field for later calls. It
 * also registers broadcast receivers in a way that fits the running Android version.
 */
package com.jalritec.right.network.talk.utils;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;

import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;

import com.jalritec.right.network.talk.TalkManager;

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

    /**
     * Registers a receiver for the app's own broadcasts (not exported, as Android 14 requires
     * receivers to say).
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED exists from API 33, so older versions take the plain two-argument
        // call.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static ConnectivityManager getConnectivityManager() {
        // Cached after the first call, so a later context change in TalkManager is not picked up
        // here.
        if (null == sConnectivityManager) {
            sConnectivityManager = (ConnectivityManager) TalkManager.INSTANCE.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        return sConnectivityManager;
    }
}
