/*
 * Handles the server reply to locateFromNet: an object reply that Methods.handleResponse accepts
 * yields coordinates, stored and reported as success; anything else reports an error to every
 * queued caller.
 */
package com.jalritec.right.lbs;

import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.network.talk.utils.T;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

class LocationHelper$2 implements INetResponse {
	final LocationHelper owner;

	LocationHelper$2(LocationHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(INetRequest request, JsonValue response) {
		RenrenLog.debug(LocationHelper.TAG, " locationLocate response, obj = " + response.toJsonString());
		T.v(LocationHelper.TAG + " locationLocate response, obj = " + response.toJsonString());
		if ((response instanceof JsonObject)) {
			JsonObject obj = (JsonObject) response;
			if (Methods.handleResponse(request, obj)) {
				JsonObject data = obj.getJsonObject("data");
				// Stored as float degrees; notifySucceed scales them by 1E6 for the cache.
				owner.latitude = (float) data.getNumber("latitude");
				owner.longitude = (float) data.getNumber("longitude");			
				owner.notifySucceed();
				return;
			}
		}
		owner.notifyError();
	}
}
