/*
 * Dismiss-button listener for UnregisteredDialog: a click only closes the dialog, with no message
 * sent.
 */
package com.jalritec.right.login;

import android.view.View;

class UnregisteredDialog$1 implements View.OnClickListener {
    final UnregisteredDialog dialog;

    UnregisteredDialog$1(UnregisteredDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
