/*
 * A singleton INetProvider that turns an INetRequest into a request on HttpManager. addRequest
 * chooses a handler class from the request's type value (getRetries), sets headers, tag and
 * priority, executes the request and stores it back on the INetRequest. The handlers call
 * parseResponse and appendErrorDetail to build what they hand to the INetRequest's response.
 * Executed requests are kept in a static pending list that is pruned on each new request, so that
 * cancelAll can cancel their handlers and futures.
 */
package com.meltavex.meet.net.http;

import android.text.TextUtils;
import android.util.Log;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.debugtools.DebugManager;
import com.jalritec.right.network.talk.utils.T;
import com.meltavex.meet.net.INetDownloadProgressResponse;
import com.meltavex.meet.net.INetProvider;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.net.INetUploadProgressResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonParser;
import com.meltavex.meet.utils.json.JsonValue;
import com.meltavex.newnet.HttpManager;
import com.meltavex.newnet.HttpRequestWrapper$HttpPriority;

import org.apache.http.entity.ByteArrayEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import com.jalritec.right.R;

public class HttpProviderWrapper implements INetProvider {
	/**
	 * Created when the class loads, so the keep-alive property is set as soon as the class is
	 * first used.
	 */
	private static HttpProviderWrapper instance = new HttpProviderWrapper();

	/** Requests sent and not yet finished or cancelled, so that cancelAll can reach them. */
	private static final List<com.meltavex.newnet.HttpRequestWrapper> pending = new ArrayList<com.meltavex.newnet.HttpRequestWrapper>();

	private HttpProviderWrapper() {
		// This sets a process-wide system property, not a setting local to this provider.
		System.setProperty("http.keepAlive", "true");
	}

	public static HttpProviderWrapper getInstance() {
		return instance;
	}

	/**
	 * Returns null when content is null. The request is read only for its type, so it must not be
	 * null whenever content is present.
	 */
	protected static JsonValue parseResponse(byte[] content, INetRequest request) {
		JsonValue response = null;
		try {
			if (content != null) {
				String strContent = new String(content, "UTF-8");
				// types 6 and 7 answer with plain text, which is wrapped under "message"
				if (6 == request.getRetries() || 7 == request.getRetries()) {
					response = new JsonObject();
					((JsonObject) response).putString("message", strContent);
				} else {
					response = JsonParser.parse(strContent);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * For example, type 5 with priority 0 gives Background, and type 5 with priority 1 gives
	 * Foreground. A type outside the listed cases falls through the switch and keeps Normal.
	 */
	private static HttpRequestWrapper$HttpPriority getPriority(int type, int priority) {
		HttpRequestWrapper$HttpPriority result = HttpRequestWrapper$HttpPriority.Normal;
		// a priority of 1 always runs in the foreground, otherwise the request type decides
		if (priority == 1) {
			result = HttpRequestWrapper$HttpPriority.Foreground;
		} else {
			switch (type) {
				case 0:
				case 1:
				case 3:
				case 4:
				case 6:
					result = HttpRequestWrapper$HttpPriority.Normal;
					break;
				case 2:
				case 5:
				case 8:
					result = HttpRequestWrapper$HttpPriority.Background;
					break;
				case 7:
				case 9:
					result = HttpRequestWrapper$HttpPriority.Foreground;
					break;
			}
		}
		return result;
	}

	@Override
	public void addRequest(INetRequest inr) {
		// The one-argument form passes priority 1, which getPriority maps to Foreground for every
		// type.
		addRequest(inr, 1);
	}

	@Override
	public void addRequest(INetRequest inr, int priority) {
		// This form passes async as false to the full overload.
		addRequest(inr, priority, false);
	}

	@Override
	public void addRequest(INetRequest inr, int priority, boolean async) {

		// A null request is ignored and no callback is made.
		if (inr == null) {
			return;
		}

		String requestUrl = inr.getUrl();

		final String url = requestUrl;

		// The request type is stored under getRetries; it selects the handler, the body and the
		// priority below.
		final int type = inr.getRetries();

		INetResponse netResponser = inr.getResponse();

		// Progress goes only to a response that also implements INetDownloadProgressResponse;
		// otherwise the download handler gets null.
		final INetDownloadProgressResponse netResponse = netResponser instanceof INetDownloadProgressResponse ? (INetDownloadProgressResponse) netResponser : null;

		T.v("HttpProviderWrapper addRequest(), type:" + type + ", url:" + url + ", data:" + inr.getParams());
		Log.v("HttpProviderWrapper", "addRequest(), type:" + type + ", url:" + url + ", data:" + inr.getParams());

		try {
			if (type == 1 || type == 3) {
				// Types 1 and 3 use the binary download with progress and a size limit, handled by
				// HttpProviderWrapper$1.
				inr.setRequest(track(HttpManager.createGet(
						url, new HttpProviderWrapper$1(this, netResponse, url))
						.addHeader("Referer", "http://www.meltavex.com/")
						.addHeader("Accept", "*/*")
						.setTag(inr)
						.setCancelled(inr.isCancelled())
						.setPriority(HttpProviderWrapper.getPriority(type, priority)).execute(async)
						));
			} else if (type == 4) {
				// Type 4 uses a text response delivered under "html".
				inr.setRequest(track(HttpManager.createGet(
						url,
						new HttpProviderWrapper$2(this, url)
				)
						.addHeader("Accept", "*/*")
						.setCancelled(inr.isCancelled())
						.setPriority(HttpProviderWrapper.getPriority(type, priority))
						.setTag(inr).execute(async)
				));
			} else if (type == 9) {
				// Type 9 uses a binary response delivered under "voice".
				inr.setRequest(track(HttpManager.createGet(
						url,
						new HttpProviderWrapper$3(this, url)
				)
						.addHeader("Accept", "*/*")
						.setCancelled(inr.isCancelled())
						.setPriority(HttpProviderWrapper.getPriority(type, priority))
						.setTag(inr).execute(async)
				));
			} else {
				// Every other type sends a body taken from getBody, wrapped so that an
				// upload-progress response can follow the write.
				byte[] body = inr.getBody();

				ByteArrayEntity content;

				HttpProviderWrapper$ProgressByteArrayEntity progressEntity = new HttpProviderWrapper$ProgressByteArrayEntity(this, body);
				if (inr.getResponse() instanceof INetUploadProgressResponse) {
					progressEntity.setProgressListener((INetUploadProgressResponse) inr.getResponse());
				}

				content = progressEntity;

				com.meltavex.newnet.HttpRequestWrapper httpRequest = null;
				httpRequest = HttpManager.createGetDefault(
						url, new HttpProviderWrapper$4(this, url)
						).addHeader("Accept", "*/*")
						.addHeader("Connection", "keep-alive")
						.setEntity(content).setCancelled(inr.isCancelled())
						.setPriority(HttpProviderWrapper.getPriority(type, priority))
						.setTag(inr);
				// The request is stored on the INetRequest before the Content-Type header is added
				// and before it executes; the result of execute is only tracked.
				inr.setRequest(httpRequest);

				// Types 2 and 8 send multipart data; all other types send form-encoded parameters.
				if (type == 2 || type == 8) {
					httpRequest.addHeader("Content-Type",
							"multipart/form-data; charset=UTF-8; boundary=FlPm4LpSXsE");
				} else {
					httpRequest.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				}

				track(httpRequest.execute(async));
			}
		} catch (Exception e) {
			e.printStackTrace();

			// If building or executing throws, the caller still gets an error object with code
			// -99, provided it has set a response.
			if (netResponser != null) {
				JsonObject result = new JsonObject();
				result.putLong("code", -99L);
				result.putString(
						"msg",
						RenrenApplication.getInstance().getResources().getString(
						R.string.HttpProviderWrapper_java_1));
				netResponser.onResponse(inr, result);
			}
		}
	}

	static String appendErrorDetail(String message, Throwable throwable) {
		// Detail is added only when DebugManager.isCommonEnabled() is true and the throwable's
		// message is non-empty. For example, "Failed" with an IOException("timeout") gives
		// "Failed, detail: timeout".
		if (throwable != null && DebugManager.isCommonEnabled()) {
			String detail = throwable.getMessage();
			if (!TextUtils.isEmpty(detail)) {
				message += ", detail: " + detail;
			}
		}

		return message;
	}

	@Override
	public void setKeepAliveEnabled() {
		HttpManager.cancelAll(true);
	}

	/** Remembers a sent request until it finishes, so that cancelAll can stop it. */
	private static com.meltavex.newnet.HttpRequestWrapper track(com.meltavex.newnet.HttpRequestWrapper request) {
		// Every method that touches pending takes this same lock.
		synchronized (pending) {
			// drop the ones that are done
			for (int i = pending.size() - 1; i >= 0; i--) {
				Future f = pending.get(i).getFuture();
				if (f != null && f.isDone()) {
					pending.remove(i);
				}
			}
			// A request with no future, or one that is already done, is returned without being
			// tracked.
			if (request.getFuture() != null && !request.getFuture().isDone()) {
				pending.add(request);
			}
		}
		return request;
	}

	/**
	 * Cancels every request this provider sent that has not finished: its handler is marked cancelled (so no
	 * response is delivered) and its thread is interrupted.
	 */
	public static void cancelAll() {
		synchronized (pending) {
			for (com.meltavex.newnet.HttpRequestWrapper request : pending) {
				if (request.getResponseHandler() != null) {
					request.getResponseHandler().cancel();
				}
				if (request.getFuture() != null) {
					request.getFuture().cancel(true);
				}
			}
			// pending is cleared only after every entry has had its handler and future cancelled.
			pending.clear();
		}
		// This runs after the lock is released, so HttpManager's own cancellation never happens
		// while pending is held.
		HttpManager.cancelAll(true);
	}

	/** Forgets the requests remembered for cancelAll, without touching them. */
	public static void reset() {
		synchronized (pending) {
			pending.clear();
		}
	}
}
