/*
 * Cancel listener of the type 3 upgrade dialog: backing out finishes the host activity and clears
 * UpgradeManager.upgrading instead of continuing.
 */
package com.jalritec.right.upgrade;

import android.content.DialogInterface;

class DownloadDialog$2 implements DialogInterface.OnCancelListener {
    final DownloadDialog dialog;

    DownloadDialog$2(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.dialog.activity.finish();
        UpgradeManager.upgrading = false;
    }
}
