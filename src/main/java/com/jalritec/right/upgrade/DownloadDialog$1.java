/*
 * Positive-button handler of the dialog built for upgrade type 3. When external storage is
 * mounted, it shows the progress dialog, dismisses the upgrade dialog and starts a DownloadTask.
 * Otherwise it dismisses the dialog, asks UpgradeManager to check again and clears the upgrading
 * flag.
 */
package com.jalritec.right.upgrade;

import android.content.DialogInterface;

class DownloadDialog$1 implements DialogInterface.OnClickListener {
    final DownloadDialog dialog;

    DownloadDialog$1(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (this.dialog.isStorageMounted()) {
            this.dialog.showProgressDialog();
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
