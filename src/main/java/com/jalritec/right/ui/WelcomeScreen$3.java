package com.jalritec.right.ui;

import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

class WelcomeScreen$3
    implements INetResponse {

    WelcomeScreen$3(WelcomeScreen welcomescreen) {
        screen = welcomescreen;
    }

    public void onResponse(INetRequest inetrequest, JsonValue jsonvalue) {
        if (!(jsonvalue instanceof JsonObject))
            return;
        else
            return;
    }


    final WelcomeScreen screen;
}
