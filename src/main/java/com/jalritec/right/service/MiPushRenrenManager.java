/*
 * Decides whether this device should use MiPush and keeps the push alias matched to the current
 * session. It detects a Xiaomi build once from the build fingerprint and caches the result through
 * MiPushRRSettingManager. It registers only from the app's main process, and it unsets a stale
 * alias so that MiPushMessageReceiver can set the new one.
 */
package com.jalritec.right.service;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.utils.Variables;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class MiPushRenrenManager {

	private Context context;

	private static MiPushRenrenManager instance = null;

	private MiPushRenrenManager() {
		context = RenrenApplication.getInstance();
	}

	/**
	 * Created lazily; the lock is taken only while the instance is still null.
	 */
	public static MiPushRenrenManager getInstance() {
		if (instance == null) {
			synchronized (MiPushRenrenManager.class) {
				if (instance == null) {
					instance = new MiPushRenrenManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Runs getprop and returns the first line of its output: null on an IOException, or null if
	 * nothing was printed. The finally block always closes the reader and destroys the child
	 * process.
	 */
	private String getSystemProperty(String propName) {
		String line;
		BufferedReader input = null;
		Process p = null;
		try {
			p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			input.close();
		} catch (IOException ex) {
			Log.e("new_home", "Unable to read sysprop " + propName, ex);
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Log.e("new_home", "Exception while closing InputStream", e);
				}
			}
			if (p != null) {
				p.destroy();
			}
		}
		return line;
	}
	
	private boolean isAppProcessRunning() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
        String packageName = context.getPackageName();
        int pid = android.os.Process.myPid();
        boolean flag = false;
        for (ActivityManager.RunningAppProcessInfo process : appList) {
            // Only the process whose name equals the package name, the default main process,
            // matches, so other processes of the app never register.
            if (process.pid == pid && packageName.equals(process.processName)) {
                flag = true;
                break;
            }
        }
        return flag;
    }
	 
	public void updatePushAlias(){
		final String alias = MiPushRRSettingManager.getInstance().getAlias();
		String isMiui = MiPushRRSettingManager.getInstance().getMiuiFlag();
		RenrenLog.debug("mipush_dev", "alias="+alias+", isMiui="+isMiui);
		// With a stored alias, or on a non-Xiaomi device, nothing is registered. Example: stored
		// alias "123" and session 456 on a Xiaomi device unsets "123"; the receiver then sets
		// "456".
		if (!alias.equals("") || isMiui.equals("is_miui_system_no")) {
			// An alias is already stored: drop it if it no longer matches the current user
			if (isMiui.equals("is_miui_system_yes") && !alias.equals(String.valueOf(Variables.sessionStartTime))) {
				RenrenLog.debug("mipush_dev", "unset alias: " + alias);
				MiPushClient.unsetAlias(context, alias, null);
			}
			return;
		}
		// An empty flag means detection has not run yet; after this it runs only if the stored
		// flag is cleared.
		if (isMiui.equals("")) {
			String fingerprint = getSystemProperty("ro.build.fingerprint");
			if (fingerprint == null) {
				// getprop could not be run: Build.FINGERPRINT holds the same property
				fingerprint = android.os.Build.FINGERPRINT;
			}
			if (fingerprint.contains("Xiaomi")){
				isMiui = "is_miui_system_yes";
			} else {
				isMiui = "is_miui_system_no";
			}
			MiPushRRSettingManager.getInstance().setMiuiFlag(isMiui);
		}
		// Registration is attempted only while the stored alias is empty; its result reaches
		// MiPushMessageReceiver, which sets the alias.
		if(isMiui.equals("is_miui_system_yes")){
			if (isAppProcessRunning()) {
				MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
				RenrenLog.debug("mipush_dev", "register");
			}else{
				RenrenLog.debug("mipush_dev", "not register");
			}
		}
	}

}
