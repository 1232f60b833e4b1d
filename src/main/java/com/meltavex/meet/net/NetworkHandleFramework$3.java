/*
 * Builds and shows an alert dialog with the given message and a back button, and wires in both
 * listeners. The activity must be set before run, because it serves as the dialog context and
 * supplies the button label.
 */
package com.meltavex.meet.net;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.R;

final class NetworkHandleFramework$3 implements Runnable {

    BaseActivity activity;
    String message;
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnCancelListener cancelListener;

    @Override
    public void run() {
        (new AlertDialog.Builder(activity)).setMessage(message).setPositiveButton(activity.getResources().getString(R.string.network_handle_frame_work_back), positiveListener).setOnCancelListener(cancelListener).create().show();
    }
}
