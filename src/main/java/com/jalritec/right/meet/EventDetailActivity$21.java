/*
 * Callback for a join request, the counterpart of the leave callback. On success it increments the
 * response count, sets isResponse, posts a UI refresh and shows a fixed toast.
 */
package com.jalritec.right.meet;

import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

class EventDetailActivity$21 implements INetResponse {

    EventDetailActivity$21(EventDetailActivity activity) {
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
                activity.responseCount++;
                activity.isResponse = true;
                activity.runOnUiThread(new EventDetailActivity$21$1(this));
                Methods.showToast("\u53C2\u52A0\u6D3B\u52A8\u6210\u529F", false);
            }
        }
        // Posted on every path so the join button becomes clickable again after a success, a
        // failure or an unexpected reply.
        activity.runOnUiThread(new EventDetailActivity$21$2(this));
    }

    final EventDetailActivity activity;
}
