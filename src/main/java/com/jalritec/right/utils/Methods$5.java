/*
 * Handles the reply to the push-token registration sent by Methods.storeMessageToken, logging only
 * after the shared response handler accepts it.
 */
package com.jalritec.right.utils;

import com.jalritec.right.log.RenrenLog;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

final class Methods$5 implements INetResponse {
	@Override
	public void onResponse(INetRequest request, JsonValue result) {
		// A null or non-object reply is ignored with no toast.
		if ((result != null) && (result instanceof JsonObject)) {
			JsonObject json = (JsonObject) result;
			// handleResponse returns true only for code 0, so the logged code is always 0.
			if (Methods.handleResponse(request, json)) {
				RenrenLog.debug("debugcode", "hh" + (int) json.getNum("code")
						+ "  " + json.getString("msg"));
			}
		}
	}
}
