/*
 * Handles the unread-count reply requested by Methods.requestUnreadCount, and on success hands the
 * data's total and content to a queued database request.
 */
package com.jalritec.right.utils;

import com.jalritec.right.network.talk.eventhandler.actions.DBEvent;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

final class Methods$6 implements INetResponse {
	@Override
	public void onResponse(INetRequest request, JsonValue result) {

		// Null replies fail the instanceof test, so they are ignored too.
		if (result instanceof JsonObject) {
			JsonObject json = (JsonObject) result;
			if (Methods.handleResponse(request, json)) {

				int error = (int) json.getNum("code");
				// handleResponse already returns true only for code 0, so this check always passes
				// here.
				if (error == 0) {
					JsonObject data = json.getJsonObject("data");
					// The count is read as a number and narrowed to int.
					final int total = (int) data.getNum("total");
					final String content = data.getString("content");

					DBEvent.sendDbRequest(new Methods$6$1(total, content));
				}
			}
		}
	}
}
