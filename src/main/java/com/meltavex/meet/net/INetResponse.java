/*
 * A single callback that receives a request together with its parsed JSON response.
 */
package com.meltavex.meet.net;

import com.meltavex.meet.utils.json.JsonValue;

/**
 * response callback
 */
public interface INetResponse {
    void onResponse(INetRequest request, JsonValue response);
}
