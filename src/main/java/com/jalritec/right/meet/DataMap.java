package com.jalritec.right.meet;

import com.meltavex.meet.utils.json.JsonObject;

/**
 * The reply object handed to ICallBack.onSuccess.
 */
public class DataMap {
    private final JsonObject data;

    public DataMap(JsonObject data) {
        this.data = data;
    }

    public JsonObject getData() {
        return data;
    }
}
