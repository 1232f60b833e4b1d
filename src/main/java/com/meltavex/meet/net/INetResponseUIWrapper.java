/*
 * Moves response handling onto the main thread. onResponse checks the JSON code and then posts one
 * of two small Runnables to a shared main-looper Handler, which call onSuccess or onFailure there.
 * Subclasses must supply onSuccess.
 */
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
     * This Handler is static, so every instance shares one Handler bound to the main looper.
     */
    final static Handler handler = new Handler(Looper.getMainLooper());
    
    /**
     * This runs on the main thread, not on the thread that received the response.
     */
    public abstract void onSuccess(final INetRequest request, final JsonObject response);

    /**
     * Posts onSuccess (a JSON object whose "code" is 0) or onFailure (anything else, null included) to the main
     * thread.
     */
    @Override
    public void onResponse(INetRequest request, JsonValue response) {
        // The default of -1 means a missing code never counts as success. Example: {"code":0} goes
        // to onSuccess, while {"code":5} or a JSON array goes to onFailure.
        if (response instanceof JsonObject && ((JsonObject) response).getNum("code", -1L) == 0) {
            INetResponseUIWrapper$1 task = new INetResponseUIWrapper$1();
            task.wrapper = this;
            task.request = request;
            task.response = (JsonObject) response;
            handler.post(task);
        } else {
            INetResponseUIWrapper$2 task = new INetResponseUIWrapper$2();
            task.wrapper = this;
            task.request = request;
            task.response = response;
            handler.post(task);
        }
    }
    
    /**
     * The default does nothing, so failures are silently dropped unless a subclass overrides this.
     */
    public void onFailure(final INetRequest request, JsonValue response) {
    }
}
