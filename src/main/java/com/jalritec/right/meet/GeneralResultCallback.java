package com.jalritec.right.meet;

import android.os.Handler;
import android.os.Looper;

import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

/**
 * Server response handler for the profile-edit requests, told on the main thread as
 * onReponse(statusCode, id, data): statusCode is 200 when the reply's code is 0, else the reply's
 * code (-1 when there is no readable reply); data is the reply's "data" object (or the whole
 * reply when it has none), and id the "id" field of data (0 when absent).
 */
public abstract class GeneralResultCallback implements INetResponse {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public abstract void onReponse(int statusCode, int id, JsonObject json);

	@Override
	public void onResponse(INetRequest request, JsonValue response) {
		int status = -1;
		int id = 0;
		JsonObject data = null;
		if (response instanceof JsonObject) {
			JsonObject obj = (JsonObject) response;
			long code = obj.getNum("code", -1);
			status = code == 0 ? 200 : (int) code;
			data = obj.getJsonObject("data");
			if (data == null) {
				data = obj;
			}
			id = (int) data.getNum("id", 0);
		}
		final int finalStatus = status;
		final int finalId = id;
		final JsonObject finalData = data;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onReponse(finalStatus, finalId, finalData);
			}
		});
	}
}
