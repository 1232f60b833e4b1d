/*
 * Passes the reply to a request that may bundle several sub-requests on to the listeners stored in
 * requests. A JSON object goes first to Methods.handleResponse and then, whole, to every listener.
 * A JSON array is split by position, so element i goes to the listener of requests[i]. The
 * sub-requests used for that split are rebuilt from the outer request's method_feed parameter, so
 * requests must be set, in feed order, before a reply arrives.
 */
package com.jalritec.right.service;

import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.net.http.HttpRequestWrapper;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.net.URLDecoder;

final class ServiceProvider$1
implements INetResponse {
    INetRequest[] requests;

    ServiceProvider$1() {
    }

    @Override
    public void onResponse(INetRequest requestWrapper, JsonValue sourceData) {
        if (sourceData instanceof JsonObject) {
            JsonObject resultJson = (JsonObject)sourceData;
            Methods.handleResponse(requestWrapper, resultJson);
            // Every non-null listener gets the same object, and null slots are skipped.
            INetRequest[] pendingRequests = this.requests;
            int count = pendingRequests.length;
            int index = 0;
            while (index < count) {
                INetRequest internalRequest = pendingRequests[index];
                if (internalRequest != null) {
                    INetResponse listener = internalRequest.getResponse();
                    if (listener != null) {
                        listener.onResponse(internalRequest, (JsonValue)resultJson);
                    }
                }
                ++index;
            }
        } else if (sourceData instanceof JsonArray) {
            JsonArray bulkResultJson = (JsonArray)sourceData;
            // Element i is matched with the i-th entry of method_feed and with requests[i], so the
            // array must not be longer than either of them.
            INetRequest[] internalRequest = this.parseRequests(requestWrapper.getParams().getString("method_feed"));
            int i = 0;
            while (i < bulkResultJson.size()) {
                JsonObject resultJson = (JsonObject)bulkResultJson.get(i);
                INetRequest subRequest = internalRequest[i];
                String methodName = subRequest.getMethod();
                // Only the element's value under the sub-request's method name is passed on, and
                // it is paired with the rebuilt sub-request rather than with requests[i].
                JsonValue result = resultJson.getJsonValue(methodName);
                if (this.requests[i] != null && this.requests[i].getResponse() != null) {
                    this.requests[i].getResponse().onResponse(subRequest, result);
                }
                ++i;
            }
        }
    }

    // 把批量请求的method_feed拆分成单个请求
    private INetRequest[] parseRequests(String methodFeed) {
        INetRequest[] requestList = this.requests;
        // Quotes and brackets are stripped, commas separate the entries and & separates the pairs
        // in each entry. For example, ["a=1&b=x%20y","c=2"] gives {a:1, b:x y} and {c:2}. A feed
        // of only commas splits into nothing, and then this.requests itself is returned.
        methodFeed = methodFeed.replace("\"", "");
        methodFeed = methodFeed.replace("[", "");
        methodFeed = methodFeed.replace("]", "");
        String[] strRequestList = methodFeed.split(",");
        if (strRequestList.length > 0) {
            requestList = new HttpRequestWrapper[strRequestList.length];
            int i = 0;
            while (i < strRequestList.length) {
                String strSubRequest = strRequestList[i];
                requestList[i] = new HttpRequestWrapper();
                JsonObject dispatchJsonObject = new JsonObject();
                String[] methodParams = strSubRequest.split("&");
                for (int j = 0; j < methodParams.length; ++j) {
                    String[] keyValue = methodParams[j].split("=");
                    // Pieces that do not split into exactly two parts, such as a=, a or a=b=c, are
                    // skipped.
                    if (keyValue.length != 2) continue;
                    dispatchJsonObject.putString(keyValue[0], URLDecoder.decode(keyValue[1]));
                }
                requestList[i].setParams(dispatchJsonObject);
                ++i;
            }
        }
        return requestList;
    }
}
