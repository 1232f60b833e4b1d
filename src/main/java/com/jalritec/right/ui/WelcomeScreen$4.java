/*
 * Dialog cancel listener. It re-enables HTTP keep-alive and then calls markReady, which may start
 * navigation.
 */
package com.jalritec.right.ui;

import android.content.DialogInterface;

import com.meltavex.meet.net.http.HttpProviderWrapper;

class WelcomeScreen$4
    implements android.content.DialogInterface.OnCancelListener {

    public void onCancel(DialogInterface d) {
    	HttpProviderWrapper.getInstance().setKeepAliveEnabled();
        screen.markReady();
    }

    WelcomeScreen screen;
}
