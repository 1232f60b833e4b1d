/*
 * Resets the shared upload failure count to zero, holding Variables.uploadLock while it writes.
 */
package com.jalritec.right.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalritec.right.utils.Variables;

public class UploadSucceedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        synchronized (Variables.uploadLock) {
            Variables.uploadFailCount = 0;
        }
    }
}
