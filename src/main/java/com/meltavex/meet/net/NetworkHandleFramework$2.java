/*
 * A cancel listener that dismisses the dialog, then asks the activity to pop a fragment or finish.
 * The activity must be set before cancel.
 */
package com.meltavex.meet.net;

import android.content.DialogInterface;

import com.jalritec.right.ui.base.BaseActivity;

final class NetworkHandleFramework$2 implements android.content.DialogInterface.OnCancelListener {

    BaseActivity activity;

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        activity.popFragmentOrFinish();
    }
}
