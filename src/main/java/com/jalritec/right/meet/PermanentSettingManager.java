/*
 * Keeps a process-wide SharedPreferences store for one user, whose file name joins
 * "permanent_setting" with the user id read when the single instance is first built. getInstance
 * builds that instance lazily from the application context, and reset drops it so the next
 * getInstance reopens the file for whatever user id is current then. Getters read straight from
 * the store with the caller's default, and each put goes through one shared editor and commits at
 * once.
 */
package com.jalritec.right.meet;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalritec.right.base.RenrenApplication;

public class PermanentSettingManager {

	private static PermanentSettingManager instance;

	private Context appContext;

	public SharedPreferences prefs;

	public SharedPreferences.Editor editor;

	public static synchronized PermanentSettingManager getInstance() {
		if (instance == null) {
			instance = new PermanentSettingManager();
			instance.initPrefs(RenrenApplication.getInstance());
		}
		return instance;
	}

	private void initPrefs(Context cxt) {
		if (cxt != null) {
			appContext = cxt.getApplicationContext();
		}
		prefs = appContext.getSharedPreferences("permanent_setting" + LogRegVariable.getUserId(), Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/**
	 * Returns -1 when the key is absent, so a stored -1 cannot be told apart from a missing value.
	 */
	public int getInt(String key) {
		return getInt(key, -1);
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}
	
	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void reset() {
		instance = null;
	}

	public void putInt(String key, int value) {
		if (null != editor) {
			editor.putInt(key, value).commit();
		}
	}

	public void putLong(String key, long value) {
		if (null != editor) {
			editor.putLong(key, value).commit();
		}
	}

	public void putString(String key, String value) {
		if (null != editor) {
			editor.putString(key, value).commit();
		}
	}
	
	public void putBoolean(String key, boolean value) {
		if (null != editor) {
			editor.putBoolean(key, value).commit();
		}
	}
}
