/*
 * Click listener that calls sendResultAndBack and then close on the activity, in that order.
 */
package com.jalritec.right.meet;

import android.view.View;

class EventDetailActivity$6 implements android.view.View.OnClickListener {

    EventDetailActivity$6(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.sendResultAndBack();
        activity.close();
    }

    final EventDetailActivity activity;
}
