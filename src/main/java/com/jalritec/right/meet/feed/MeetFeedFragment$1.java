/*
 * Receives the nearby-feed network reply, posts a collapse of the nearby list, logs the raw JSON,
 * and passes the reply to the fragment's success or failure handler.
 */
package com.jalritec.right.meet.feed;

import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.network.talk.utils.T;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

class MeetFeedFragment$1 implements INetResponse {
    final MeetFeedFragment fragment;

    MeetFeedFragment$1(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    public final void onResponse(INetRequest request, JsonValue obj) {
        // Posted before the reply is inspected, so the list collapse happens whether the reply
        // succeeds, fails or has no data.
        this.fragment.runOnUiThread(new MeetFeedFragment$1$1(this));
        RenrenLog.debug("searchNearbyfeed", "Response occur, obj = " + obj.toJsonString());
        T.v(MeetFeedFragment.TAG + " locationResponse occur, obj = " + obj.toJsonString());
        if ((obj instanceof JsonObject) && com.jalritec.right.utils.Methods.handleResponse(request, (JsonObject) obj)) {
            JsonObject data = ((JsonObject) obj).getJsonObject("data");
            if (data != null) {
                this.fragment.handleNearbyResponse(data);
                return;
            }
            // A successful reply without a "data" object ends here and calls neither handler.
            return;
        }
        this.fragment.handleNearbyFailure(obj);
    }
}
