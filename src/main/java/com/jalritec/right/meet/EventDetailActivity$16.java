/*
 * Join button listener: it records a "Join" tracking event, then calls onJoinClick with the
 * current isResponse state.
 */
package com.jalritec.right.meet;

import android.view.View;

import com.jalritec.right.utils.Methods;

class EventDetailActivity$16 implements android.view.View.OnClickListener {

    EventDetailActivity$16(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // Turned off here; the join and leave response callbacks turn it back on once their reply
        // arrives.
        activity.joinButton.setClickable(false);
        Methods.trackEvent(activity, "Join");
        activity.onJoinClick(activity.isResponse);
    }

    final EventDetailActivity activity;
}
