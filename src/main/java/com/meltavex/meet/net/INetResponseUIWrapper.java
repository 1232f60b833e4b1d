package com.meltavex.meet.net;

import android.os.Handler;
import android.os.Looper;

import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

/**
 * 持有主线程 Handler，用于在 UI 线程执行回调
 */
public abstract class INetResponseUIWrapper extends INetResponseWrapper {
    
    /**
     * A single Handler on the main looper, shared by all instances and created when the class
     * loads.
     */
    final static Handler handler = new Handler(Looper.getMainLooper());
    
    public abstract void onSuccess(final INetRequest request, final JsonObject response);
    
    /**
     * Does nothing by default. Override it to handle failures.
     */
    public void onFailure(final INetRequest request, JsonValue response) {
    }
}
