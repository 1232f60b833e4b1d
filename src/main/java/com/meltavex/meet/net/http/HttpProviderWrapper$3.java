/*
 * Handles the binary GET used for request type 9. The received bytes go out under "voice" together
 * with the request's URL, and a failure goes out as code -9000 with a fixed English message. Both
 * results reach the response of the INetRequest stored as the request tag.
 */
package com.meltavex.meet.net.http;

import android.util.Log;

import com.jalritec.right.network.talk.utils.T;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.newnet.BinaryHttpResponseHandler;

class HttpProviderWrapper$3 extends BinaryHttpResponseHandler {

	final HttpProviderWrapper wrapper;
	final String url;

	HttpProviderWrapper$3(HttpProviderWrapper wrapper, String url) {
		this.wrapper = wrapper;
		this.url = url;
	}

	@Override
	public void onSuccess(byte[] content) {
		T.v("HttpProviderWrapper Request.onSuccess(), url:" + url);
		Log.v("HttpProviderWrapper", "Request.onSuccess(), url:" + url);

		try {
			JsonObject response = new JsonObject();
			response.putBytes("voice", content);
			// The URL is read from the executing request rather than from the url field captured
			// at construction.
			response.putString("url", getRequest().getUrl());

			INetRequest request = (INetRequest) getRequest().getTag();
			if (request != null && request.getResponse() != null) {
				request.getResponse().onResponse(request, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Throwable error, byte[] content) {
		T.v("HttpProviderWrapper Request.onFailure(), url:" + url + ", error:" + error);
		Log.e("HttpProviderWrapper", "Request.onFailure(), url:" + url + ", error:" + error);
		super.onFailure(error, content);

		try {
			JsonObject response = new JsonObject();
			response.putLong("code", -9000L);
			response.putString("msg", HttpProviderWrapper.appendErrorDetail("cannot get voice", error));

			INetRequest request = (INetRequest) getRequest().getTag();
			if (request != null && request.getResponse() != null) {
				request.getResponse().onResponse(request, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
