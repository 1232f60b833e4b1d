/*
 * Static holder for the current and backup activities plus shared audio data. Lookups prefer the
 * current activity and fall back to the backup, which must be set for getResources() to work
 * without a current one.
 */
package com.jalritec.right.service;

import android.content.res.Resources;
import android.os.Environment;

import com.jalritec.right.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public final class VarComponent {
    /**
     * Computed once when the class loads, from the external storage directory at that moment.
     */
    public static final String audioPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Renren/Audio/" ;
    private static BaseActivity currentActivity = null;
    public static byte[] audioBuffer = null;
    public static List pendingEntries = new ArrayList();
    private static BaseActivity backupActivity = null;
    
    public static BaseActivity getActiveActivity() {
        return currentActivity != null ? currentActivity : backupActivity;
    }

	public static void setCurrentActivity(BaseActivity activity) {
		currentActivity = activity;
	}

	public static void clearCurrentActivity() {
		// Only the current slot is cleared; the backup still answers getActiveActivity().
		if (currentActivity != null) {
			currentActivity = null;
		}
	}
	
	public static void setBackupActivity(BaseActivity activity) {
		backupActivity = activity;
	}
	
	public static Resources getResources(){
		// With no current activity, backupActivity is dereferenced directly, so it must be
		// non-null here.
		return currentActivity != null ? currentActivity.getResources() :backupActivity.getResources();
	}
	
	public static BaseActivity getBackupActivity(){
		return backupActivity;
	}
}
