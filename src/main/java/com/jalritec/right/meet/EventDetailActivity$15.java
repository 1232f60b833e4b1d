/*
 * Click listener that closes the emotion panel through hideEmotionPanel; nothing else changes on
 * the tap.
 */
package com.jalritec.right.meet;

import android.view.View;

class EventDetailActivity$15 implements android.view.View.OnClickListener {

    EventDetailActivity$15(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.hideEmotionPanel();
    }

    final EventDetailActivity activity;
}
