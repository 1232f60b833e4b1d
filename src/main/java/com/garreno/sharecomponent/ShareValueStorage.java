/*
 * Process-wide string store in private SharedPreferences that keeps the app name and icon received
 * from the client for later share bundles. getInstance builds it from the first context it gets
 * and reuses it after that; getValue returns an empty string for missing keys, and putValue
 * commits each write at once.
 */
package com.garreno.sharecomponent;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareValueStorage {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;  //创建一个内容编辑对象
    private static ShareValueStorage instance;

    public static synchronized ShareValueStorage getInstance(Context context){
        if(instance==null)
        {
            instance = new ShareValueStorage(context);
        }
            return instance;
    }

    public ShareValueStorage(Context context) {
        preferences = context.getSharedPreferences("com.garreno.sharecomponent.valuestorage", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }
    public String getValue(String key)
    {
        return preferences.getString(key, "");
    }
    public void putValue(String key,String value)
    {
        editor.putString(key, value);
        editor.commit();
    }
}
