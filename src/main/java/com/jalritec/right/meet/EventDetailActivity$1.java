/*
 * Reloads the owning activity's event detail through loadDetail(false) whenever a broadcast
 * arrives; the intent's contents are never read.
 */
package com.jalritec.right.meet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EventDetailActivity$1 extends BroadcastReceiver {

    EventDetailActivity$1(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        activity.loadDetail(false);
    }

    final EventDetailActivity activity;
}
