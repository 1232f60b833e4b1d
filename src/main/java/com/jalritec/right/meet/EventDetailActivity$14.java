/*
 * Click listener that hands each tap to the activity's audio model to toggle playback.
 */
package com.jalritec.right.meet;

import android.view.View;

class EventDetailActivity$14 implements android.view.View.OnClickListener {

    EventDetailActivity$14(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.audioModel.togglePlay();
    }

    final EventDetailActivity activity;
}
