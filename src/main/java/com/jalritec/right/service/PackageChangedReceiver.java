/*
 * Receives broadcasts and ignores them, since onReceive has an empty body.
 */
package com.jalritec.right.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class PackageChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
