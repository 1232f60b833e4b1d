package com.meltavex.meet.net.http;

import android.util.Log;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.network.talk.utils.T;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.newnet.StringHttpResponseHandler;
import com.jalritec.right.R;

/**
 * Handler for type 4. It delivers the body text under "html".
 */
class HttpProviderWrapper$2 extends StringHttpResponseHandler {

	final HttpProviderWrapper wrapper;
	final String url;

	HttpProviderWrapper$2(HttpProviderWrapper wrapper, String url) {
		this.wrapper = wrapper;
		this.url = url;
	}

	@Override
	public void onSuccess(String arg0) {
		T.v("HttpProviderWrapper Request.onSuccess(), url:" + url + ", content:" + arg0);
		Log.v("HttpProviderWrapper", "Request.onSuccess(), url:" + url + ", content:" + arg0);
		// A null body delivers nothing to the caller, not even a failure.
		if (arg0 != null) {
			try {
				// "\\r" is a backslash followed by the letter r, not a carriage return; real line
				// breaks stay in the text.
				arg0 = arg0.replace("\\r", "");

				Methods.logInfo(null, "Response:" + arg0 + "\n");

				JsonObject response = new JsonObject();
				response.putString("html", arg0);

				INetRequest request = (INetRequest) getRequest().getTag();
				if (request != null && request.getResponse() != null) {
					request.getResponse().onResponse(request, response);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The caller receives code -91 with the detail text appended only when the debug flag allows
	 * it.
	 */
	@Override
	public void onFailure(Throwable arg0, String content) {
		T.v("HttpProviderWrapper Request.onFailure(), url:" + url + ", content:" + content + ", error:" + arg0);
		Log.e("HttpProviderWrapper", "Request.onFailure(), url:" + url + ", content:" + content + ", error:" + arg0);
		super.onFailure(arg0, content);

		try {
			JsonObject response = new JsonObject();
			response.putLong("code", -91L);
			response.putString("msg", HttpProviderWrapper.appendErrorDetail(RenrenApplication.getInstance()
					.getResources().getString(R.string.HttpProviderWrapper_java_3),
					arg0));

			INetRequest request = (INetRequest) getRequest().getTag();
			if (request != null && request.getResponse() != null) {
				request.getResponse().onResponse(request, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
