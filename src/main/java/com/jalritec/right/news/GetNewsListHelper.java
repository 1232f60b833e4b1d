package com.jalritec.right.news;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.jalritec.right.base.RenrenApplication;

/**
 * Schedules the pulling of news (unread notice counts) while the talk connection, which normally pushes them,
 * is down: AutoStarter calls startLoadNewsAlarm on "connection_failure".
 */
public class GetNewsListHelper {
    /** Time between two pulls. */
    private static final long INTERVAL_MS = 10 * 60 * 1000L;

    private static GetNewsListHelper instance;

    public static synchronized GetNewsListHelper getInstance() {
        if (instance == null) {
            instance = new GetNewsListHelper();
        }
        return instance;
    }

    /** Starts NewsPushService now and then every 10 minutes (an inexact alarm; an earlier one is replaced). */
    public void startLoadNewsAlarm() {
        Context context = RenrenApplication.getInstance();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, NewsPushService.class);
        PendingIntent pending = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm != null) {
            alarm.cancel(pending);
            alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000,
                    INTERVAL_MS, pending);
        }
    }
}
