/*
 * Share button listener that hides the soft keyboard, then shows the share popup over the root
 * view.
 */
package com.jalritec.right.meet;

import android.view.Gravity;
import android.view.View;

import com.jalritec.right.utils.Methods;

class EventDetailActivity$8 implements android.view.View.OnClickListener {

    EventDetailActivity$8(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Methods.hideKeyboard(activity.inputEdit);
        // Shows the popup centred, with no offset.
        activity.sharePopup.showAtLocation(activity.rootView, Gravity.CENTER, 0, 0);
    }

    final EventDetailActivity activity;
}
