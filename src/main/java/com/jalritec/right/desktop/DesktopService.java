/*
 * Handles app shutdown chores: clearing notifications and the counters in Variables, stopping the
 * sound service, and ending the process. A lazily created singleton bound to the RenrenApplication
 * context holds the NotificationManager that the cancel methods use. exitApp runs the full cleanup
 * on a background thread and then kills its own process, so work queued after calling it may never
 * run.
 */
package com.jalritec.right.desktop;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.gallery.MultiImageManager;
import com.jalritec.right.settingManager.SettingManager;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.ui.emotion.common.EmotionService;
import com.jalritec.right.utils.Variables;
import com.meltavex.meet.net.http.HttpProviderWrapper;

public class DesktopService {
	private static DesktopService instance = null;
	Context context = null;
	final NotificationManager notificationManager;

	private DesktopService(Context context) {
		this.context = context;
		this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static synchronized DesktopService getInstance() {
		if (instance == null) {
			instance = new DesktopService(RenrenApplication.getInstance());
		}
		return instance;
	}

	final void releaseResources() {
	}

	final void stopSoundService() {
		if (context != null) {
			context.stopService(new Intent("com.jalritec.right.SoundBindService"));
		}
	}

	/**
	 * Resets shared Variables and marks the user as logged out; it does not use the activity
	 * argument or end the process.
	 */
	public void onExit(final BaseActivity activity) {
		resetVariables();
		SettingManager.getInstance().setLoggedIn(false);
	}

	public void cancelRequests() {
		HttpProviderWrapper.getInstance().setKeepAliveEnabled();
	}

	public void resetVariables() {
		Variables.reset();
	}

	public void clearAllNotifications() {
		this.cancelNotification();
		this.clearNotifications();
	}

	public void cancelNotification() {
		if (this.notificationManager != null) {
			this.notificationManager.cancel(2130903157);
		}
	}

	public void clearNotifications() {
		if (this.notificationManager != null) {
			// Cancels the four ids versionHash down to versionHash - 3; e.g. with versionHash 100
			// those are 100, 99, 98 and 97.
			for (int i = 0; i < 4; i++) {
				this.notificationManager.cancel(Variables.versionHash - i);
			}
		}
		// The counters are zeroed even when there is no NotificationManager.
		Variables.retryCount = 0;
		Variables.maxCount = 0;
		Variables.visibleCount = 0;
	}

	public void exitApp() {
		// start() below runs this Runnable on a new background thread.
		Thread t = new Thread(new Runnable() {
			public void run() {
				// Any Throwable skips the remaining cleanup steps; it is logged and the
				// process still ends.
				try {
					cancelRequests();
					clearAllNotifications();
					stopSoundService();
					releaseResources();
					notificationManager.cancel(2130903163);
					notificationManager.cancel(2130903164);
					MultiImageManager.reset();
					// The emotion sync runs on this background thread, before the process is
					// killed.
					EmotionService emotionService = new EmotionService(context);
					emotionService.syncEmotions();
					resetVariables();
				} catch (Throwable e) {
					Log.e("DesktopService", "exitApp", e);
				}
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		t.start();
	}
}
