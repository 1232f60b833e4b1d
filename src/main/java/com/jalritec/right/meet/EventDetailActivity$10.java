/*
 * Handles the server's reply to a report request. The raw reply is logged. When the reply is a
 * JSON object, Methods.handleResponse decides between a success toast and a failure toast, both
 * built from string resources.
 */
package com.jalritec.right.meet;

import android.util.Log;

import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;
import com.jalritec.right.R;

class EventDetailActivity$10 implements INetResponse {

    EventDetailActivity$10(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(INetRequest req, JsonValue obj)
    {
        Log.d(EventDetailActivity.TAG,(new StringBuilder()).append("report obj = ").append(obj.toJsonString()).toString());
        // A reply that is not a JSON object shows no toast at all, so the user gets no feedback in
        // that case.
        if (obj instanceof JsonObject)
        {
            if (Methods.handleResponse(req, (JsonObject)obj))
            {
                Methods.showToast(activity.getResources().getString(R.string.meet_report_together_success), false);
            } else
            {
                Methods.showToast(activity.getResources().getString(R.string.meet_report_fail), false);
            }
        }
    }

    final EventDetailActivity activity;
}
