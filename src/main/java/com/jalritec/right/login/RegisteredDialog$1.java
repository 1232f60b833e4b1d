/*
 * Dismiss-button listener for RegisteredDialog: a click only closes the dialog and sends no
 * message.
 */
package com.jalritec.right.login;

import android.view.View;

class RegisteredDialog$1 implements View.OnClickListener {
    final RegisteredDialog dialog;

    RegisteredDialog$1(RegisteredDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
