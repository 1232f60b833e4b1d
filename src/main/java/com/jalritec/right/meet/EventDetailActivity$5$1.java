/*
 * Callback for posting a reply. It clears the overlay and reads the reply's "code", or -1 when
 * absent. On success it passes the reply, the sent text and that code to onReplySuccess. Failures
 * report the code through showJoinError, and a null or non-object reply reports -1.
 */
package com.jalritec.right.meet;

import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

class EventDetailActivity$5$1 implements INetResponse {

    EventDetailActivity$5$1(EventDetailActivity$5 outer, String s) {
        owner = outer;
        text = s;
    }

    @Override
    public void onResponse(INetRequest req, JsonValue obj)
    {
        owner.activity.setNightOverlay(false);
        if (obj != null && (obj instanceof JsonObject))
        {
            RenrenLog.debug(EventDetailActivity.TAG, obj.toJsonString());
            JsonObject o = (JsonObject)obj;
            // Read before handleResponse so the failure branch can show the server's code.
            int code = (int)o.getNum("code", -1L);
            if (Methods.handleResponse(req, o))
            {
                owner.activity.onReplySuccess(o, text, code);
            } else
            {
                owner.activity.showJoinError(code);
            }
        } else
        {
            owner.activity.showJoinError(-1);
        }
    }

    final EventDetailActivity$5 owner;
    final String text;
}
