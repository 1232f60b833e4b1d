/*
 * Handles the binary download started for request types 1 and 3. It forwards byte counts to an
 * optional download listener and lets that listener stop an oversized download. Each outcome
 * becomes a JsonObject passed to the response of the INetRequest stored as the request tag.
 * onContentLength runs before the body arrives and sets exceeded, and onSuccess and onCancel later
 * report that flag under "exceed".
 */
package com.meltavex.meet.net.http;

import android.util.Log;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.network.talk.utils.T;
import com.meltavex.meet.net.INetDownloadProgressResponse;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.newnet.BinaryHttpResponseHandler;
import com.jalritec.right.R;

class HttpProviderWrapper$1 extends BinaryHttpResponseHandler {

	final HttpProviderWrapper wrapper;
	final INetDownloadProgressResponse progressResponse;
	final String url;
	/**
	 * Set by onContentLength from the listener's onReceived result, and read afterwards by
	 * onSuccess and onCancel.
	 */
	boolean exceeded = false;

	HttpProviderWrapper$1(HttpProviderWrapper wrapper, INetDownloadProgressResponse progressResponse, String url) {
		this.wrapper = wrapper;
		this.progressResponse = progressResponse;
		this.url = url;
	}

	@Override
	public void onProgress(int totalBytes, int currentBytes) {
		super.onProgress(totalBytes, currentBytes);

		try {
			if (progressResponse != null) {
				// Only the current byte count is passed on; the total is not forwarded to the
				// listener.
				progressResponse.onProgress(currentBytes);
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
			// A failure is reported as code -90 with a localized message, which appendErrorDetail
			// may extend with the error's own message text.
			response.putLong("code", -90L);
			response.putString("msg", HttpProviderWrapper.appendErrorDetail(RenrenApplication.getInstance()
					.getResources().getString(R.string.HttpProviderWrapper_java_2),
					error));

			// The tag is the INetRequest set in addRequest; if it or its response is missing, the
			// result is dropped without any callback.
			INetRequest request = (INetRequest) getRequest().getTag();
			if (request != null && request.getResponse() != null) {
				request.getResponse().onResponse(request, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(byte[] imageData) {
		T.v("HttpProviderWrapper Request.onSuccess(), url:" + url);
		Log.v("HttpProviderWrapper", "Request.onSuccess(), url:" + url);
		try {
			JsonObject response = new JsonObject();
			response.putBytes("img", imageData);
			response.put("exceed", exceeded);

			INetRequest request = (INetRequest) getRequest().getTag();
			if (request != null && request.getResponse() != null) {
				request.getResponse().onResponse(request, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onContentLength(int i, long l) {
		try {
			if (progressResponse != null) {
				exceeded = progressResponse.onReceived(l);
				progressResponse.onLength(l);
				// stop the download once the listener reports the size as exceeded
				if (exceeded) {
					// Returning false here skips the base handler's answer, so the listener's
					// verdict decides whether the download goes on.
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onContentLength(i, l);
	}

	@Override
	public void onCancel() {
		Log.v("HttpProviderWrapper", "Request.onCancel(), url:" + url);
		super.onCancel();

		try {
			// A cancel that was not caused by the size limit sends nothing to the response.
			if (exceeded) {
				JsonObject response = new JsonObject();
				response.put("exceed", exceeded);

				INetRequest request = (INetRequest) getRequest().getTag();
				if (request != null && request.getResponse() != null) {
					request.getResponse().onResponse(request, response);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
