/*
 * Click listener that opens the activity's options dialog through showMoreDialog on each tap.
 */
package com.jalritec.right.meet;

import android.view.View;

class EventDetailActivity$7 implements android.view.View.OnClickListener {

    EventDetailActivity$7(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.showMoreDialog();
    }

    final EventDetailActivity activity;
}
