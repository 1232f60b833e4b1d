/*
 * Listener that passes a finished device locate on to LocationHelper's server step: success
 * forwards the location JSON to locateFromNet, while failure and cancellation answer all queued
 * callers. Each event is logged twice.
 */
package com.jalritec.right.lbs;

import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.network.talk.utils.T;
import com.meltavex.meet.utils.json.JsonObject;

class LocationHelper$1 implements BaseLocationImpl$LocateStatusListener {
		final LocationHelper owner;

		LocationHelper$1(LocationHelper owner) {
			this.owner = owner;
		}

		@Override
		public void onSuccess(long lat, long lon, JsonObject deflectJson, int deflectType, boolean isTimer, boolean isCache) {
			// lat and lon are only logged; the server lookup uses the JSON alone.
			RenrenLog.debug(LocationHelper.TAG + " location", "checkLocation Succeed. lat: " + lat + ", lon: " + lon + ", JsonObj: " + deflectJson.toJsonString() + ", needWait: " + isTimer + ", useCache: " + isCache);
			T.v(LocationHelper.TAG + " location" + "checkLocation Succeed. lat: " + lat + ", lon: " + lon + ", JsonObj: " + deflectJson.toJsonString() + ", needWait: " + isTimer + ", useCache: " + isCache);
			// Queued callers stay pending until the server reply arrives.
			owner.locateFromNet(deflectJson);
		}

		@Override
		public void onFail() {
			RenrenLog.debug(LocationHelper.TAG + " location", " checkLocation Fail");
			T.v(LocationHelper.TAG + " location" + " checkLocation Fail");
			owner.notifyFail();
		}

		@Override
		public void onCancel() {
			RenrenLog.debug(LocationHelper.TAG + " location", "checkLocation Cancel");
			T.v(LocationHelper.TAG + " location" + "checkLocation Cancel");
			owner.notifyCancel();
		}
	}
