/*
 * Stores and reads string values in the default shared preferences. getPref and setPref use the
 * application instance as context, and readPref and savePref take an explicit one.
 */
package com.jalritec.right.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.jalritec.right.base.RenrenApplication;

public class SharedPrefHelper {

    public static String getPref(String key) {
        // Returns null when the key is absent.
        return readPref(key, null, RenrenApplication.getInstance());
    }

    public static void setPref(String key, String value) {
        savePref(key, value, RenrenApplication.getInstance());
    }

    public static void savePref(String key, String value, Context context) {
        // commit() writes synchronously and blocks the caller; its boolean result is not checked.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static String readPref(String key, String defaultValue, Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
        return value;
    }

}
