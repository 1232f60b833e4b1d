/*
 * Routes each response to onSuccess or onFailure. It logs the JSON text, then lets
 * Methods.handleResponseCode judge the result.
 */
package com.meltavex.meet.net;

import android.util.Log;

import com.jalritec.right.utils.Methods;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

/**
 * 封装网络请求回调
 */
public abstract class INetResponseAdapter implements INetResponse {
    @Override
    public void onResponse(INetRequest request, JsonValue response) {
        Log.d("jdoe",response.toJsonString());
        // The response is cast to JsonObject without a check, so a non-object value throws
        // ClassCastException; a null response already fails at the log call.
        if(Methods.handleResponseCode(request, (JsonObject)response, false)){
            onSuccess(request, (JsonObject)response);
        } else {
            onFailure(request, (JsonObject)response);
        }
    }
    public abstract void onFailure(INetRequest request, JsonObject response);
    public abstract void onSuccess(INetRequest request, JsonObject response);
}
