/*
 * Handles the user-info reply: once Methods.handleResponse accepts it, the ticket is applied, and
 * on code 0 the user name and avatar are stored in LogRegVariable and copied into Variables
 * caches.
 */
package com.jalritec.right.desktop;

import android.util.Log;

import com.jalritec.right.meet.LogRegVariable;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

class UserInfoResponse implements INetResponse
    {
		@Override
		public void onResponse(INetRequest request, JsonValue response) {
			Log.d("DesktopActivityLog", "getUserInfo obj = " + response.toJsonString());

			if (response instanceof JsonObject) {
				JsonObject j = (JsonObject) response;
				if (Methods.handleResponse(request, j)) {

					// Applied before the code check, so the ticket updates even when code is
					// non-zero.
					LogRegVariable.applyTicket(j);
					int code = (int) j.getNum("code");
					if (code == 0) {
						// Only a code 0 reply updates the name and avatar; the cached copies
						// mirror the LogRegVariable values just set.
						JsonObject data = j.getJsonObject("data");
						String lUserName = data.getString("userName");
						LogRegVariable.lastUserName = lUserName;
						Variables.userIdCache = LogRegVariable.lastUserName;

						String lAvatar = data.getString("headUrl");
						LogRegVariable.setHeadUrl(lAvatar);
						Variables.nameCacheI = LogRegVariable.getHeadUrl();
					}
				}
			}
		}
    }
