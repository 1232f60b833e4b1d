package com.jalritec.right.meet;

import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

/**
 * Handles the /updateUserInfo reply of the profile-completion screen. Code 0 stores the ticket and
 * the returned profile and reports success; 200007 (a refused name) goes to onErrorCode, which
 * shows its own toast; anything else is a failure.
 */
class UpdateUserInfoResponse implements INetResponse {
    final CompleteInfoActivity activity;

    UpdateUserInfoResponse(CompleteInfoActivity completeInfoActivity) {
        activity = completeInfoActivity;
    }

    @Override
    public void onResponse(INetRequest request, JsonValue response) {
        RenrenLog.debug("COMPLETE_INFO", "updateUserInfo response, obj = " + (response == null ? "null" : response.toJsonString()));
        if (!(response instanceof JsonObject)) {
            activity.onSaveFailure();
            return;
        }
        JsonObject obj = (JsonObject) response;
        int code = (int) obj.getNum("code", -1L);
        if (code == 200007) {
            activity.onErrorCode(code);
            return;
        }
        if (Methods.handleResponse(request, obj)) {
            LogRegVariable.applyTicket(obj);
            JsonObject data = obj.getJsonObject("data");
            if (data != null) {
                LogRegVariable.applyUserBasicInfo(data);
            }
            activity.onSaveSuccess();
        } else {
            activity.onSaveFailure();
        }
    }
}
