/*
 * A lazily created singleton over the private "mipush_rr_setting" preferences. It stores the MIUI
 * detection flag and the MiPush alias as strings, and both getters return "" when nothing is
 * stored yet.
 */
package com.jalritec.right.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalritec.right.base.RenrenApplication;

public class MiPushRRSettingManager {
    private Context context;

    private SharedPreferences preferences;

    private static MiPushRRSettingManager instance;

    private SharedPreferences.Editor editor;

    /**
     * Synchronized, so concurrent first calls create and initialise a single instance.
     */
    public static synchronized MiPushRRSettingManager getInstance() {
        if (null == instance) {
            instance = new MiPushRRSettingManager();
            instance.init(RenrenApplication.getInstance());
        }
        return instance;
    }
    
    private void init(Context context) {
        if (null != context) {
            // The application context is kept, not the caller's, so the singleton holds no
            // activity.
            this.context = context.getApplicationContext();
        }
        preferences = this.context.getSharedPreferences("mipush_rr_setting", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }
    
    public void setMiuiFlag(String flag) {
    	if(editor != null){
    		// commit() writes synchronously, so a getter called right after sees the new value.
    		editor.putString("is_miui_system", flag).commit();
    	}
    }
    
    public String getMiuiFlag() {
    	return preferences.getString("is_miui_system", "");
    }
    
    public void setAlias(String alias) {
    	if(editor != null){
    		editor.putString("mi_push_alias", alias).commit();
    	}
    }
    
    public String getAlias() {
    	return preferences.getString("mi_push_alias", "");
    }

}
