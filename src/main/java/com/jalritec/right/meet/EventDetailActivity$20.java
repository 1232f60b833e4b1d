/*
 * Callback for a leave request. On success it decrements the response count, clears isResponse,
 * posts a UI refresh and shows a toast from a string resource.
 */
package com.jalritec.right.meet;

import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;
import com.jalritec.right.R;

class EventDetailActivity$20 implements INetResponse {

    EventDetailActivity$20(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(INetRequest req, JsonValue obj)
    {
        activity.setNightOverlay(false);
        if (obj instanceof JsonObject)
        {
            JsonObject rsp = (JsonObject)obj;
            if (Methods.handleResponse(req, rsp))
            {
                // Counter and flag change here, before the posted runnable reads them on the UI
                // thread.
                activity.responseCount--;
                activity.isResponse = false;
                activity.runOnUiThread(new EventDetailActivity$20$1(this));
                Methods.showPostedResToast(R.string.unjoin_activity_sucess_toast, false);
            }
        }
        // Posted on every path, including failed and non-object replies, so the button the join
        // listener disabled is made clickable again.
        activity.runOnUiThread(new EventDetailActivity$20$2(this));
    }

    final EventDetailActivity activity;
}
