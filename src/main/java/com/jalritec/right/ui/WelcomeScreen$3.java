/*
 * Callback for the activity report sent when the screen opens from a push. It returns without
 * acting on any reply, so the result has no effect.
 */
package com.jalritec.right.ui;

import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

class WelcomeScreen$3
    implements INetResponse {

    WelcomeScreen$3(WelcomeScreen welcomeScreen) {
        screen = welcomeScreen;
    }

    public void onResponse(INetRequest request, JsonValue response) {
        if (!(response instanceof JsonObject))
            return;
        else
            return;
    }


    final WelcomeScreen screen;
}
