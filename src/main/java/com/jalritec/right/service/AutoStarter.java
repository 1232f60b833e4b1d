/*
 * Runs on every broadcast it receives. It starts three other packages' news push services and
 * reloads app info and the login session if they are missing. On the "connection_failure" action
 * it only schedules the news reload alarm. Otherwise it checks connectivity, starts the push and
 * unlogged-news services when needed, and reports the current version once per version, keeping
 * the last acknowledged version in the default preferences.
 */
package com.jalritec.right.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.jalritec.right.news.GetNewsListHelper;
import com.jalritec.right.news.NewsPushService;
import com.jalritec.right.settingManager.SettingManager;
import com.jalritec.right.ui.PullUnloginNewsService;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

public class AutoStarter extends BroadcastReceiver {
	/**
	 * Loaded on the first onReceive and reused afterwards; the version callback below writes to
	 * it.
	 */
	SharedPreferences preferences;

	private void startNewsPushServices(Context context) {
		// Starts the news push services of the other related apps
		ComponentName com = new ComponentName("com.meltavex.mobile.android", "com.meltavex.mobile.android.news.NewsPushService");
		Intent intent = new Intent();
		intent.setComponent(com);
		context.startService(intent);
		com = new ComponentName("com.meltavex.mimi.android", "com.meltavex.mimi.android.service.NewsPushService");
		intent = new Intent();
		intent.setComponent(com);
		context.startService(intent);
		com = new ComponentName("com.meltavex.rrquiz", "com.meltavex.rrquiz.services.NewsPushService");
		intent = new Intent();
		intent.setComponent(com);
		context.startService(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("AutoStarterLog", "@onReceive");
		startNewsPushServices(context);

		// App info is reloaded if either the version name or the device id is empty.
		if (TextUtils.isEmpty(Variables.versionName) || TextUtils.isEmpty(Variables.deviceId)) {
			Variables.loadAppInfo(context);
		}

		// Zero is treated as no restored session; the value is also logged and checked below as
		// the user id.
		if (Variables.sessionStartTime == 0) {
			Methods.restoreLoginSession(context);
		}
		if (preferences == null)
			preferences = PreferenceManager.getDefaultSharedPreferences(context);

		if ("connection_failure".equals(intent.getAction())) {
			Methods.logInfo((Object) "AutoStarterLog", "@onReceive------------talk server disconnected");
			GetNewsListHelper.getInstance().startLoadNewsAlarm();
		} else {
			ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = conn.getActiveNetworkInfo();
			NetworkInfo[] net2 = conn.getAllNetworkInfo();
			boolean isConnected = false;
			// The device counts as connected only if the active network is available and at least
			// one network reports CONNECTED.
			if (net != null && net.isAvailable()) {
				for (int i = 0; i < net2.length; i++) {
					NetworkInfo currentNet = net2[i];
					if (currentNet != null && currentNet.getState() == NetworkInfo.State.CONNECTED) {
						isConnected = true;
						break;
					}
				}
			}
			if (isConnected) {
				Methods.logInfo((Object) "AutoStarterLog", "@onReceive-------------NetWork 连接成功, uid:" + Variables.sessionStartTime);
				// NewsPushService is started only with a restored session and only if its own flag
				// says it is not yet running.
				if (!NewsPushService.serviceStarted && Variables.sessionStartTime > 0) {
					Log.d("AutoStarterLog", "@onReceive NewsPushService will start");
					context.startService(new Intent(context, NewsPushService.class));
				}
				boolean isLogin = SettingManager.getInstance().isLoggedIn();
				Methods.logInfo((Object) "AutoStarterLog", " isLogin = " + isLogin + "  PullUnloginNewsService.isStarted = "
						+ PullUnloginNewsService.isStarted);
				if (!isLogin && !PullUnloginNewsService.isStarted) {
					Log.d("AutoStarterLog", "@onReceive PullUnloginNewsService restart");
					Intent unLoginService = new Intent(context, PullUnloginNewsService.class);
					context.startService(unLoginService);
				}
			}

			final String version = Variables.versionName;
			String preVersion = preferences.getString("auto_start_activity_version", null);
			// Version report: sent only when the version is non-empty, differs from the stored
			// one, and the device is connected. Example: stored "1.0" and current "1.1" sends a
			// report. Only a reply with code 0 stores "1.1", so a failed report is retried on the
			// next broadcast.
			if (!TextUtils.isEmpty(version) && !version.equals(preVersion) && isConnected) {
				INetResponse response = new INetResponse() {

					@Override
					public void onResponse(INetRequest req, JsonValue jsonValue) {
						if (jsonValue instanceof JsonObject) {
							JsonObject json = (JsonObject) jsonValue;
							if (json.getNum("code") == 0) {
								preferences.edit().putString("auto_start_activity_version", version).commit();
							}
						}

					}
				};
				ServiceProvider.putActInfo(Variables.deviceId, version, 0, response, false);
			}
		}
	}
}
