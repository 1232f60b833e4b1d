/*
 * Callback for the event detail request. When the reply is a successful JSON object, its "data"
 * object is bound to the screen. Its "commentList" array is then parsed into reply items, which
 * showReplies either swaps in or adds to the list, as the replace flag says. Failed replies go to
 * handleErrorCode. A null or non-object reply shows a fixed toast.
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

class EventDetailActivity$12 implements INetResponse {

    EventDetailActivity$12(EventDetailActivity activity, boolean flag) {
        this.activity = activity;
        replace = flag;
    }

    @Override
    public void onResponse(INetRequest req, JsonValue obj)
    {
        // The overlay is cleared before any check, so it goes away on every path, success or
        // failure.
        activity.setNightOverlay(false);
        if (obj != null && (obj instanceof JsonObject))
        {
            RenrenLog.debug(EventDetailActivity.TAG, obj.toJsonString());
            JsonObject rsp = (JsonObject)obj;
            if (Methods.handleResponse(req, rsp))
            {
                JsonObject rspData = rsp.getJsonObject("data");
                activity.bindDetail(rspData);
                JsonArray array = rspData.getJsonArray("commentList");
                List items = activity.parseReplies(array);
                activity.showReplies(items, replace);
            } else
            {
                activity.handleErrorCode(rsp);
            }
        } else
        {
            Methods.showToast("\u51FA\u4E86\u70B9\u95EE\u9898\uFF0C\u8BF7\u91CD\u65B0\u8BD5\u8BD5", false);
        }
    }

    final EventDetailActivity activity;
    final boolean replace;
}
