/*
 * Callbacks for one locate attempt; isCache is true only for a cached position.
 */
package com.jalritec.right.lbs;

import com.meltavex.meet.utils.json.JsonObject;

public interface BaseLocationImpl$LocateStatusListener {
		public void onSuccess(long lat,long lon, JsonObject deflectJson, int deflectType,boolean isTimer,boolean isCache);

		public void onFail();
		
		public void onCancel();
	}
