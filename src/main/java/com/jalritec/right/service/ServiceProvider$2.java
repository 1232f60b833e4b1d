/*
 * Passes a reply on to the listeners held in requests. A JSON object goes to
 * Methods.handleResponse and then, whole, to every listener. A JSON array is split by position, so
 * element i goes to requests[i]. No sub-requests are rebuilt here, so requests alone decides both
 * the lookup key and the receiver.
 */
package com.jalritec.right.service;

import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

final class ServiceProvider$2
implements INetResponse {
    INetRequest[] requests;

    ServiceProvider$2() {
    }

    @Override
    public void onResponse(INetRequest requestWrapper, JsonValue sourceData) {
        if (sourceData instanceof JsonObject) {
            JsonObject resultJson = (JsonObject)sourceData;
            Methods.handleResponse(requestWrapper, resultJson);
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
            int i = 0;
            while (i < bulkResultJson.size()) {
                JsonObject resultJson = (JsonObject)bulkResultJson.get(i);
                // requests must hold at least as many entries as the array has elements. A null
                // entry, or one with no listener, is skipped, and the value passed on is the
                // element's field named by that request's getMethod.
                INetRequest subRequest = this.requests[i];
                if (subRequest != null && subRequest.getResponse() != null) {
                    String methodName = subRequest.getMethod();
                    JsonValue result = resultJson.getJsonValue(methodName);
                    subRequest.getResponse().onResponse(subRequest, result);
                }
                ++i;
            }
        }
    }
}
