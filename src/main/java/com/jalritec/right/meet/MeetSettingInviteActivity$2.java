/*
 * Handles the popularity reply. It always hides the loading dialog first, then returns without
 * touching popularity when the reply is null, is not a JSON object, or is rejected by
 * Methods.handleResponse.
 */
package com.jalritec.right.meet;

import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

class MeetSettingInviteActivity$2 implements INetResponse {
	final MeetSettingInviteActivity activity;

	MeetSettingInviteActivity$2(MeetSettingInviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(INetRequest req, JsonValue res) {
		activity.dismissLoading();
		if (res == null || !(res instanceof JsonObject))
			return;
		JsonObject resObj = (JsonObject) res;
		if (!Methods.handleResponse(req, resObj))
			return;

		// A zero code with a positive popularity stores that value; anything else, for example
		// code 0 with popularity 0, resets popularity to 1.
		int code = (int) resObj.getNum("code");
		int pop = (int) resObj.getNum("popularity");
		if (code == 0 && pop > 0)
			activity.popularity = pop;
		else
			activity.popularity = 1;
	}
}
