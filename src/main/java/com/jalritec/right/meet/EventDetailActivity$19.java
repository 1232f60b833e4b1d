/*
 * Callback for the next page of replies. After clearing the overlay, it logs any non-null reply.
 * If the reply is a successful JSON object, it parses the "data" array into reply items. A
 * non-empty page is added by a nested runnable on the UI thread, which also refreshes the list.
 * Empty pages, failed replies and non-object replies change nothing.
 */
package com.jalritec.right.meet;

import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.util.List;

class EventDetailActivity$19 implements INetResponse {

    EventDetailActivity$19(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(INetRequest req, JsonValue obj)
    {
        // Done before any check so the overlay clears even when the reply is null.
        activity.setNightOverlay(false);
        if (obj != null)
        {
            RenrenLog.debug("TAG", (new StringBuilder()).append("Response occur, obj = ").append(obj.toJsonString()).toString());
        }
        if (obj != null && (obj instanceof JsonObject))
        {
            JsonObject rsp = (JsonObject)obj;
            if (Methods.handleResponse(req, rsp))
            {
                JsonArray data = rsp.getJsonArray("data");
                List nReplies = activity.parseReplies(data);
                // An empty page skips the UI post entirely.
                if (nReplies.size() > 0)
                {
                    // New replies are added to the end of the current list on the UI thread, where
                    // the list then refreshes.
                    activity.runOnUiThread(new EventDetailActivity$19$1(this, nReplies));
                }
            }
        }
    }

    final EventDetailActivity activity;
}
