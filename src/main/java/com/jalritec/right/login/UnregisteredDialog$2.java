/*
 * Confirm listener for UnregisteredDialog: closes the dialog, then sends an empty message with
 * what 0 to its handler.
 */
package com.jalritec.right.login;

import android.view.View;

class UnregisteredDialog$2 implements View.OnClickListener {
    final UnregisteredDialog dialog;

    UnregisteredDialog$2(UnregisteredDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
        dialog.handler.sendEmptyMessage(0);
    }
}
