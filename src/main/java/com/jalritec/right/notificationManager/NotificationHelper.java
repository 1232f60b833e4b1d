/*
 * Wraps the system NotificationManager to cancel notifications and to build and post one from the
 * given icons, texts and Intent. show() combines the caller's sound and vibrate wishes with the
 * SettingManager switches and the VoiceManager playing state. It then hands the actual notify call
 * to the application's main Handler, so the notification appears on the main thread after show()
 * returns. The manager is looked up once and shared by cancel, cancelAll and the posted task.
 */
package com.jalritec.right.notificationManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.settingManager.SettingManager;
import com.jalritec.right.utils.Config;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.voice.VoiceManager;

public class NotificationHelper {

    private Context context;

    private NotificationManager NotificationManager;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Fetches the service on the first call and keeps it in the field, so later calls return the
     * same instance.
     */
    final NotificationManager getNotificationManager() {
        if (NotificationManager == null) {
            NotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return NotificationManager;
    }

    public void cancelAll() {
        getNotificationManager().cancelAll();
    }

    public void cancel(int notificationId) {
        getNotificationManager().cancel(notificationId);
    }

    public void show(final int notificationId, int smallIcon, int largeIcon, String title, String ticker, String content, boolean sound,
                     boolean vibrate, Intent intent, int intentType) {
        // The base value is 16, or 20 when sound is enabled. DEFAULT_SOUND is added only if the
        // caller asked for sound, no voice is playing and sound is enabled, so with all three true
        // the value becomes 20 | 1 = 21.
        int defaults = 16;
        if (SettingManager.getInstance().isSoundEnabled()) {
            defaults = 20;
        }
        boolean playSound = sound && !VoiceManager.getInstance().isPlaying() && SettingManager.getInstance().isSoundEnabled();
        defaults |= playSound ? Notification.DEFAULT_SOUND : 0;

        PendingIntent contentIntent = null;
        // Type 256 gives a broadcast PendingIntent and 257 an activity one. Any other type leaves
        // it null, so tapping only dismisses the notification. Request code 0 with
        // FLAG_UPDATE_CURRENT means a matching earlier PendingIntent is reused with its extras
        // replaced.
        switch (intentType) {
            case 256:
                contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            case 257:
                contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setTicker(ticker)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setContentTitle(title)
                .setContentText(content)
                .setDefaults(defaults);

        if (vibrate && SettingManager.getInstance().isNotifyEnabled() && SettingManager.getInstance().isVibrateEnabled()) {
            // Vibration is added only when the caller asks for it and both the notify and vibrate
            // settings are on; Config.retryDelays serves as the pattern.
            builder.setVibrate(Config.retryDelays);
        }
        final NotificationCompat.Builder notificationBuilder = builder;
        // Errors while building or posting are printed and logged, not thrown to the main thread.
        RenrenApplication.getMainHandler().post(new Runnable() {
            public final void run() {
                try {
                    Notification notification = notificationBuilder.getNotification();
                    NotificationManager notificationManager = getNotificationManager();
                    notificationManager.notify(notificationId, notification);
                } catch (Exception e) {
                    e.printStackTrace();
                    Methods.logError(e);
                }
            }
        });
    }
}
