/*
 * Negative-button handler of the type 2 dialog, labelled upgrade_now, and identical in effect to
 * the type 3 handler: it downloads when storage is mounted, and otherwise dismisses, checks again
 * through UpgradeManager and clears the upgrading flag.
 */
package com.jalritec.right.upgrade;

import android.content.DialogInterface;

class DownloadDialog$4 implements DialogInterface.OnClickListener {
    final DownloadDialog dialog;

    DownloadDialog$4(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (this.dialog.isStorageMounted()) {
            this.dialog.showProgressDialog();
            // The second entry is a base name; DownloadTask saves to downloadDir plus that name
            // plus .apk.
            String[] downloadInfo = {this.dialog.apkUrl, "TurnRight"};
            DownloadDialog$DownloadTask mDownloadTask = new DownloadDialog$DownloadTask(this.dialog);
            this.dialog.upgradeDialog.dismiss();
            mDownloadTask.execute(downloadInfo);
            return;
        }
        this.dialog.upgradeDialog.dismiss();
        UpgradeManager.instance.checkUpgrade(this.dialog.activity, null);
        UpgradeManager.upgrading = false;
    }
}
