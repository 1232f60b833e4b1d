package com.meltavex.newnet.http;

import com.meltavex.newnet.HttpRequestWrapper;
import com.meltavex.newnet.HttpResponseHandler;

/**
 * Sends a request on the calling thread; the handler's callbacks also run on the calling thread, before
 * sendRequest returns.
 */
public class SyncHttpClient extends AsyncHttpClient {

    public SyncHttpClient() {
    }

    @Override
    public void sendRequest(HttpRequestWrapper req) {
        if (req == null) {
            return;
        }
        HttpResponseHandler handler = req.getResponseHandler();
        if (handler != null) {
            handler.setSynchronous(true);
        }
        runRequest(req);
    }
}
