package com.jalritec.right.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Registered by every BaseActivity while started, for SCREEN_ON and SCREEN_OFF. It keeps the
 * screen state, and when the screen comes back on it asks the talk connection to reconnect (the
 * same "manual_reconnect_server" broadcast BaseActivity sends on resume).
 */
public class ScreenOnOrOffReceiver extends BroadcastReceiver {
	private static volatile boolean screenOn = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			screenOn = true;
			Log.v("ScreenOnOrOffReceiver", "screen on");
			context.sendBroadcast(new Intent("manual_reconnect_server"));
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			screenOn = false;
			Log.v("ScreenOnOrOffReceiver", "screen off");
		}
	}

	public static boolean isScreenOn() {
		return screenOn;
	}
}
