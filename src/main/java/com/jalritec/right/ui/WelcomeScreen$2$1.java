/*
 * Handles the user-info reply for WelcomeScreen$2. On a JSON object whose code is 0 and which
 * Methods.handleResponse accepts, it applies the ticket and, when "data" is present, the profile,
 * and then sets hasUserInfo. Navigation then depends only on the code. A reply that is not an
 * object keeps code -1.
 */
package com.jalritec.right.ui;

import android.util.Log;

import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.meet.LogRegVariable;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

class WelcomeScreen$2$1
    implements INetResponse {

    WelcomeScreen$2$1(WelcomeScreen$2 userInfoTask) {
        task = userInfoTask;
    }

    public void onResponse(INetRequest request, JsonValue response) {
        Log.d("WelcomeScreen", (new StringBuilder("getUserInfo obj = ")).append(response.toJsonString()).toString());
        int code = -1;
        if (response instanceof JsonObject) {
            JsonObject userInfo = (JsonObject)response;
            code = (int)userInfo.getNum("code", -1L);
            if (Methods.handleResponse(request, userInfo) && code == 0) {
                LogRegVariable.applyTicket(userInfo);
                RenrenLog.debug("WelcomeScreen", "get user info success");
                JsonObject responseJsonObject = userInfo.getJsonObject("data");
                if (null != responseJsonObject) {
                    LogRegVariable.applyProfile(responseJsonObject);
                    // The flag is set before startNextActivity below, which copies it into the
                    // next activity's intent.
                    task.screen.hasUserInfo = true;
                }
            }
        }
        // The code decides navigation even when the profile was not applied, so hasUserInfo may
        // still be false.
        if (Methods.isRecoverableCode(code))
            task.screen.startNextActivity();
    }

    final WelcomeScreen$2 task;
}
