/*
 * Positive-button handler of the type 2 dialog, labelled with upgrade_back_stage. It stores
 * latestVersion under the version key, which makes showUpgradeDialog skip that same version on
 * later checks, then dismisses the dialog and clears the upgrading flag.
 */
package com.jalritec.right.upgrade;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.meet.AccessTokenKeeper;

class DownloadDialog$3 implements DialogInterface.OnClickListener {
    final DownloadDialog dialog;

    DownloadDialog$3(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (!TextUtils.isEmpty(this.dialog.latestVersion)) {
            AccessTokenKeeper.getInstance().saveString(RenrenApplication.getInstance(), "version", this.dialog.latestVersion);
        }
        this.dialog.upgradeDialog.dismiss();
        UpgradeManager.upgrading = false;
    }
}
