/*
 * Network callback that receives a response and leaves the activity and its views unchanged,
 * whatever the reply holds.
 */
package com.jalritec.right.meet;

import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

class EventDetailActivity$18 implements INetResponse {

    EventDetailActivity$18(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(INetRequest req, JsonValue obj)
    {
        if (!(obj instanceof JsonObject))
        {
        }
    }

    final EventDetailActivity activity;
}
