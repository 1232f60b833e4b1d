/*
 * Handler for share results that only logs: what 2 logs success, what 6 logs the not-installed
 * message, and any other code is ignored.
 */
package com.jalritec.right.meet;

import android.os.Handler;
import android.os.Message;

import com.jalritec.right.log.RenrenLog;

class EventDetailActivity$23 extends Handler {

    EventDetailActivity$23(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 2:
            RenrenLog.debug(EventDetailActivity.TAG, "Share success");
            break;
        case 6:
            RenrenLog.debug(EventDetailActivity.TAG, "WX not installed");
            break;
        default:
            break;
        }
    }

    final EventDetailActivity activity;
}
