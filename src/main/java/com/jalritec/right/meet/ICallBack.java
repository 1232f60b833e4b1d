package com.jalritec.right.meet;

import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

/**
 * Two-way answer of a server call: onSuccess gets the reply object (its "code" still has to be
 * checked), onFailure gets a reply that is not an object. It is an INetResponse, so it goes to
 * the ServiceProvider calls directly.
 */
public interface ICallBack extends INetResponse {

    default void onSuccess(DataMap map) {
    }

    default void onFailure(Throwable error) {
    }

    @Override
    default void onResponse(INetRequest request, JsonValue response) {
        if (response instanceof JsonObject) {
            onSuccess(new DataMap((JsonObject) response));
        } else {
            onFailure(new Exception(response == null ? "no response" : response.toJsonString()));
        }
    }
}
