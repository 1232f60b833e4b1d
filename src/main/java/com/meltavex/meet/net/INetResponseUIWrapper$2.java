/*
 * A Runnable posted to the main thread that hands any other response to the wrapper's onFailure.
 */
package com.meltavex.meet.net;

import com.meltavex.meet.utils.json.JsonValue;

class INetResponseUIWrapper$2 implements Runnable {

    INetResponseUIWrapper wrapper;
    INetRequest request;
    JsonValue response;

    @Override
    public void run() {
        wrapper.onFailure(request, response);
    }
}
