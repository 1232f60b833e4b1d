/*
 * A dialog button listener that dismisses the dialog, then asks the activity to pop a fragment or
 * finish. The activity must be set before any click.
 */
package com.meltavex.meet.net;

import android.content.DialogInterface;

import com.jalritec.right.ui.base.BaseActivity;

final class NetworkHandleFramework$1 implements android.content.DialogInterface.OnClickListener {

    BaseActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.popFragmentOrFinish();
    }
}
