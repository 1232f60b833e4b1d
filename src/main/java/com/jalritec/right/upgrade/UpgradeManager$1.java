/*
 * Handler owned by UpgradeManager and passed to each DownloadDialog; the check and download code
 * posts codes 0 to 3 to it, and handleMessage returns without action for every code.
 */
package com.jalritec.right.upgrade;

import android.os.Handler;
import android.os.Message;

class UpgradeManager$1 extends Handler {
    final UpgradeManager manager;

    UpgradeManager$1(UpgradeManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                return;
        }
    }
}
