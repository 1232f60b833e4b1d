/*
 * Click listener that passes each tap straight to the activity's openCreator method.
 */
package com.jalritec.right.meet;

import android.view.View;

class EventDetailActivity$3 implements android.view.View.OnClickListener {

    EventDetailActivity$3(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.openCreator();
    }

    final EventDetailActivity activity;
}
