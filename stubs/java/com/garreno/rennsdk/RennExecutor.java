/*
 * Plain stand-in for the rennsdk (com.garreno.rennsdk.RennExecutor). No rennsdk server is reached:
 * sendAsyncRequest(PutFeedParam, CallBack) answers on the main thread through the callback,
 * success with the posted feed echoed back as JSON.
 */
package com.garreno.rennsdk;

import android.os.Handler;
import android.os.Looper;

import com.garreno.rennsdk.param.PutFeedParam;

import org.json.JSONException;
import org.json.JSONObject;

public class RennExecutor {

    public void sendAsyncRequest(final PutFeedParam param, final CallBack callBack) {
        if (callBack == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject feed = new JSONObject();
                try {
                    feed.put("message", param.message);
                    feed.put("title", param.title);
                    feed.put("imageUrl", param.imageUrl);
                    feed.put("description", param.description);
                    feed.put("targetUrl", param.targetUrl);
                } catch (JSONException e) {
                    callBack.onFailed("INTERNAL_ERROR", e.getMessage());
                    return;
                }
                callBack.onSuccess(new RennResponse(feed.toString()));
            }
        });
    }

    /** Answer of a call: onSuccess(response) on success, onFailed(code, message) on failure. */
    public interface CallBack {
        void onSuccess(RennResponse response);

        void onFailed(String errorCode, String message);
    }
}
