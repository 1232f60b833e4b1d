/*
 * Item click listener for a list of options: picking the first item files a report with the type
 * string "2" through reportActivity.
 */
package com.jalritec.right.meet;

import android.view.View;
import android.widget.AdapterView;

import com.jalritec.right.utils.Methods;

class EventDetailActivity$11 implements android.widget.AdapterView.OnItemClickListener {

    EventDetailActivity$11(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        switch (position)
        {
        case 0:
            // With no network the report is skipped, and every position other than 0 does nothing.
            if (Methods.isNetworkAvailable(activity, true))
            {
                activity.reportActivity("2");
            }
            break;
        default:
            break;
        }
    }

    final EventDetailActivity activity;
}
