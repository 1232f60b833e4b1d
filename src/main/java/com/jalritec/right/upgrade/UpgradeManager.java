/*
 * Singleton entry point for upgrade checks: checkUpgrade sends the request through ServiceProvider
 * only when the network is available, and does nothing otherwise.
 */
package com.jalritec.right.upgrade;

import android.app.Activity;
import android.os.Handler;

import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.utils.Methods;

public class UpgradeManager {
    protected static final String TAG = UpgradeManager.class.getSimpleName();
    public static final UpgradeManager instance = new UpgradeManager();
    /**
     * Shared with DownloadDialog: showUpgradeDialog raises it, and the dialog handlers and the
     * download task clear it.
     */
    public static boolean upgrading = false;
    Handler handler = new UpgradeManager$1(this);

    private UpgradeManager() {
    }

    public void checkUpgrade(Activity activity, Handler coreService) {
        if (Methods.isNetworkAvailable(activity, false)) {
            ServiceProvider.upgrade(new UpgradeManager$2(this, activity));
        }
    }
}
