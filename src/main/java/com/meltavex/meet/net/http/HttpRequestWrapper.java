/*
 * An INetRequest holding a URL, a JsonObject of parameters, a response callback and an integer
 * type, which HttpProviderWrapper reads to route and encode the request. encodeParams and getBody
 * turn the parameters into a form-encoded body, with an optional sig value from
 * ServiceProvider.signParams. toString builds the same string without URL encoding. The setters
 * map onto fields as the code shows: setTimeout sets priority, setPriority sets retryCount,
 * setMethod sets the signing key and setRetries sets the type.
 */
package com.meltavex.meet.net.http;

import com.jalritec.right.service.ServiceProvider;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

public class HttpRequestWrapper implements INetRequest {
	private String tag;
	private String fileName;
	private JsonObject params = null;
	private String url = null;
	private INetResponse response = null;
	private int type = 0;
	private int retryCount;
	private int priority = 1;
	private com.meltavex.newnet.HttpRequestWrapper httpRequest;
	/**
	 * Falls back to an empty key when ServiceProvider.secretKey is null, and in that case
	 * encodeParams and toString append no sig.
	 */
	private String signKey = ServiceProvider.secretKey == null ? "" : ServiceProvider.secretKey;

	@Override
	public void setTimeout(int timeoutInfo) {
		priority = timeoutInfo;
	}

	@Override
	public void setResponse(INetResponse netResponse) {
		response = netResponse;
	}

	@Override
	public void setParams(JsonObject newParams) {
		params = newParams;
	}

	@Override
	public final void setRequest(com.meltavex.newnet.HttpRequestWrapper httpRequest) {
		this.httpRequest = httpRequest;
	}

	@Override
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public void setUrl(String newUrl) {
		url = newUrl;
	}

	@Override
	public boolean isCancelled() {
		// Returns true only when params holds "gz" equal to "compression"; with no params it
		// returns false.
		if (params != null) {
			String gz = params.getString("gz");
			if (gz != null && gz.equals("compression")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getRetries() {
		// This is the type read by HttpProviderWrapper: 2 and 8 mean raw data bodies, and 6 and 7
		// mean a plain message body.
		return type;
	}

	@Override
	public void setRetries(int i) {
		this.type = i;
	}

	@Override
	public void setTag(String str) {
		this.tag = str;
	}

	@Override
	public INetResponse getResponse() {
		return response;
	}

	@Override
	public void setPriority(int retryCount) {
		this.retryCount = retryCount;

	}

	@Override
	public void setMethod(String method) {
		this.signKey = method;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public JsonObject getParams() {
		return params;
	}

	@Override
	public String getMethod() {
		// Reads "method" from params, so params must be set before this is called.
		String strCall = params.getString("method");
		return strCall;
	}

	@Override
	public byte[] getBody() {
		byte[] body = null;
		// Without params the body is null.
		if (params != null) {
				// types 2 and 8 send the raw "data" bytes, all others the encoded parameters
				if (2 == getRetries() || 8 == getRetries()) {
					body = params.getBytes("data");
				} else {
					try {
						// An exception from encodeParams is printed and leaves body null.
						body = encodeParams().getBytes("UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
		}
		return body;
	}

	public String encodeParams() throws UnsupportedEncodingException {
		String result;
		if (params == null) {
			result = "";
		} else {
			StringBuilder query = new StringBuilder();

			// Types 6 and 7 send "message_body" as it is, without URL encoding or a signature.
			if (6 == type || 7 == type) {
				query.append(params.getString("message_body"));
			} else {
				String[] keys = params.keys();
				// No keys gives an empty string and no sig.
				if (keys == null || keys.length == 0) {
					return "";
				}

				Vector<String> v = new Vector<String>(); // 用于存放未经Urlencode的参数及
				// value
				String v2; // 未经Urlencode的Values
				for (String key : keys) {
					v2 = params.getJsonValue(key).toString();
					// Each pair ends with '&', so the sig pair follows it directly; with no
					// signing key the result keeps a trailing '&'. For example, {a: "x y"} gives
					// "a=x+y&sig=..." and the signature covers "a=x y".
					query.append(key).append('=').append(URLEncoder.encode(v2, "UTF-8")).append('&');

					if (v2.length() > 50) { // 如果超过50 则只取前50个做sig
						v2 = v2.substring(0, 50);
					}
					v.add(key + "=" + v2); // 将未memcode的参数及value组装好
					// 准备签名
				}

				String[] sigArgs = new String[v.size()];
				v.copyInto(sigArgs);
				if (signKey.length() != 0) {
					// The signature covers the unencoded, truncated pairs in the order
					// params.keys() returned them, not the encoded query.
					query.append("sig=").append(ServiceProvider.signParams(sigArgs, signKey));
				}
			}
			result = query.toString();
		}
		return result;
	}

	@Override
	public String toString() {
		String result;
		if (params == null) {
			result = "";
		} else {
			StringBuilder query = new StringBuilder();

			if (6 == type || 7 == type) {
				query.append(params.getString("message_body"));
			} else {
				String[] keys = params.keys();
				if (keys == null || keys.length == 0) {
					return "";
				}

				Vector<String> v = new Vector<String>(); // 用于存放未经Urlencode的参数及
				// value
				String v2; // 未经Urlencode的Values
				for (String key : keys) {
					v2 = params.getJsonValue(key).toString();
					// This matches encodeParams except that values are appended without URL
					// encoding.
					query.append(key).append('=').append(v2).append('&');

					if (v2.length() > 50) { // 如果超过50 则只取前50个做sig
						v2 = v2.substring(0, 50);
					}
					v.add(key + "=" + v2); // 将未memcode的参数及value组装好
					// 准备签名
				}

				String[] sigArgs = new String[v.size()];
				v.copyInto(sigArgs);
				if (signKey.length() != 0) {
					query.append("sig=").append(ServiceProvider.signParams(sigArgs, signKey));
				}
			}
			result = query.toString();
		}
		return result;
	}
}
