/*
 * Runnable that creates a DownloadDialog from the parsed upgrade response and shows its prompt;
 * UpgradeManager$2 posts it through runOnUiThread, so the dialog is built and shown on the
 * activity's UI thread.
 */
package com.jalritec.right.upgrade;

import android.os.Bundle;

class UpgradeManager$2$1 implements Runnable {
    final UpgradeManager$2 response;
    final int upgradeType;
    final String apkUrl;
    final Bundle bundle;

    UpgradeManager$2$1(UpgradeManager$2 response, int i, String str, Bundle bundle) {
        this.response = response;
        this.upgradeType = i;
        this.apkUrl = str;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        DownloadDialog downloadDialog = new DownloadDialog(this.response.activity, this.upgradeType, this.apkUrl, this.response.manager.handler, this.bundle);
        downloadDialog.showUpgradeDialog();
    }
}
