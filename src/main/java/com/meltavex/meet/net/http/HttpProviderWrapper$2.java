/*
 * Handles the text GET used for request type 4. On success the body is passed on under "html", and
 * on failure an error object with code -91 is passed on; each goes to the response of the
 * INetRequest kept as the request tag. A null body on success delivers nothing.
 */
package com.meltavex.meet.net.http;

import android.util.Log;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.network.talk.utils.T;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.newnet.StringHttpResponseHandler;
import com.jalritec.right.R;

class HttpProviderWrapper$2 extends StringHttpResponseHandler {

	final HttpProviderWrapper wrapper;
	final String url;

	HttpProviderWrapper$2(HttpProviderWrapper wrapper, String url) {
		this.wrapper = wrapper;
		this.url = url;
	}

	@Override
	public void onSuccess(String content) {
		T.v("HttpProviderWrapper Request.onSuccess(), url:" + url + ", content:" + content);
		Log.v("HttpProviderWrapper", "Request.onSuccess(), url:" + url + ", content:" + content);
		if (content != null) {
			try {
				// This removes the two-character sequence of a backslash followed by r, not
				// carriage-return characters.
				content = content.replace("\\r", "");

				Methods.logInfo(null, "Response:" + content + "\n");

				JsonObject response = new JsonObject();
				response.putString("html", content);

				INetRequest request = (INetRequest) getRequest().getTag();
				if (request != null && request.getResponse() != null) {
					request.getResponse().onResponse(request, response);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		T.v("HttpProviderWrapper Request.onFailure(), url:" + url + ", content:" + content + ", error:" + error);
		Log.e("HttpProviderWrapper", "Request.onFailure(), url:" + url + ", content:" + content + ", error:" + error);
		super.onFailure(error, content);

		try {
			JsonObject response = new JsonObject();
			// The error object carries code -91 and a localized message, extended with the error's
			// message only when appendErrorDetail finds DebugManager.isCommonEnabled() true.
			response.putLong("code", -91L);
			response.putString("msg", HttpProviderWrapper.appendErrorDetail(RenrenApplication.getInstance()
					.getResources().getString(R.string.HttpProviderWrapper_java_3),
					error));

			INetRequest request = (INetRequest) getRequest().getTag();
			if (request != null && request.getResponse() != null) {
				request.getResponse().onResponse(request, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
