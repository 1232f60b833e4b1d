/*
 * Confirm-button listener for RegisteredDialog: closes the dialog, then sends an empty message
 * with what 0 to its handler.
 */
package com.jalritec.right.login;

import android.view.View;

class RegisteredDialog$2 implements View.OnClickListener {
    final RegisteredDialog dialog;

    RegisteredDialog$2(RegisteredDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
        dialog.handler.sendEmptyMessage(0);
    }
}
