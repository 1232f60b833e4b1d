/*
 * Handles the getUserInfo reply: a JSON object accepted by Methods.handleResponse has its ticket
 * applied, and its data object is parsed into owner.
 */
package com.jalritec.right.meet;

import android.util.Log;

import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

class UserInfoResponse implements INetResponse {

	/**
	 * Must be set before a reply arrives, since onResponse writes into it.
	 */
	MeetPersonInfo owner;

	@Override
	public void onResponse(INetRequest request, JsonValue response) {

		Log.d("MeetPersonInfo", "getUserInfo obj = " + response.toJsonString());
		if (!(response instanceof JsonObject)) {
			return;
		}
		JsonObject jobj = (JsonObject) response;
		if (Methods.handleResponse(request, jobj)) {
			LogRegVariable.applyTicket(jobj);
			JsonObject jData = jobj.getJsonObject("data");
			owner.parseUserInfo(jData);
		}
	}
}
