/*
 * Reply button listener that records a "Reply" tracking event before opening the reply input
 * through showReplyInput.
 */
package com.jalritec.right.meet;

import android.view.View;

import com.jalritec.right.utils.Methods;

class EventDetailActivity$17 implements android.view.View.OnClickListener {

    EventDetailActivity$17(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Methods.trackEvent(activity, "Reply");
        activity.showReplyInput();
    }

    final EventDetailActivity activity;
}
