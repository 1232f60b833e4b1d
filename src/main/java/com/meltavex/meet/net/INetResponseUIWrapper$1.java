/*
 * A Runnable posted to the main thread that hands a successful response to the wrapper's
 * onSuccess.
 */
package com.meltavex.meet.net;

import com.meltavex.meet.utils.json.JsonObject;

class INetResponseUIWrapper$1 implements Runnable {

    INetResponseUIWrapper wrapper;
    INetRequest request;
    JsonObject response;

    @Override
    public void run() {
        wrapper.onSuccess(request, response);
    }
}
