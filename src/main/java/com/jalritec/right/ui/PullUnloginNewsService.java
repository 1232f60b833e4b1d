package com.jalritec.right.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.jalritec.right.settingManager.SettingManager;

/**
 * Background service kept alive while nobody is signed in (AutoStarter restarts it when the
 * network comes back). It does no work of its own beyond recording that it runs; once a user
 * signs in it stops itself, and the signed-in push service takes over.
 */
public class PullUnloginNewsService extends Service {
	/** True between onCreate and onDestroy. */
	public static volatile boolean isStarted = false;

	@Override
	public void onCreate() {
		super.onCreate();
		isStarted = true;
		Log.d("PullUnloginNewsService", "started");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (SettingManager.getInstance().isLoggedIn()) {
			stopSelf();
			return START_NOT_STICKY;
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		isStarted = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
