/*
 * Handles the default request path used for every type that has no handler of its own. It decodes
 * the response body with parseResponse and hands the resulting JsonValue to the INetRequest's
 * response. On failure it hands over an error object with code -99 and a localized
 * network-exception message.
 */
package com.meltavex.meet.net.http;

import android.util.Log;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.network.talk.utils.T;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;
import com.meltavex.newnet.BinaryHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import com.jalritec.right.R;

class HttpProviderWrapper$4 extends BinaryHttpResponseHandler {

	final HttpProviderWrapper wrapper;
	final String url;

	HttpProviderWrapper$4(HttpProviderWrapper wrapper, String url) {
		this.wrapper = wrapper;
		this.url = url;
	}

	@Override
	public void onSuccess(byte[] body) {
		try {
			if (body == null) {
				// A success with no body is routed through onFailure, so the caller sees code -99
				// instead of a null payload.
				onFailure(new Throwable("http return content is null"), body);
			} else {
				T.v("HttpProviderWrapper Request.onSuccess(), url:" + url);
				Log.v("HttpProviderWrapper", "Request.onSuccess(), url:" + url);

				INetRequest request = (INetRequest) getRequest().getTag();

				try {
					// This decoded copy is used only for logging; parseResponse decodes the same
					// bytes again on its own.
					String content = new String(body, "UTF-8");
					content = content.replace("\\r", "");
					T.v("HttpProviderWrapper url: " + url + ", content: " + content);
					Methods.logLong("HttpProviderWrapper", "url: " + url + ", content: " + content);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// For types 6 and 7 the result is {"message": text}; every other type is parsed as
				// JSON text.
				JsonValue response = HttpProviderWrapper.parseResponse(body, request);
				if (request != null && request.getResponse() != null) {
					request.getResponse().onResponse(request, response);
				}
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
			response.putLong("code", -99L);
			response.putString("msg", HttpProviderWrapper.appendErrorDetail(
					RenrenApplication.getInstance().getResources().getString(
							R.string.network_exception), error));

			INetRequest request = (INetRequest) getRequest().getTag();
			if (request != null && request.getResponse() != null) {
				request.getResponse().onResponse(request, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
