package com.jalritec.right.media;

import com.jalritec.right.Servers;
import com.jalritec.right.desktop.NewDesktopActivity;
import com.jalritec.right.utils.Variables;
import com.jalritec.right.meet.LogRegVariable;
import com.jalritec.right.service.ServiceProvider;
import com.meltavex.meet.utils.json.JsonObject;

/** A user signed up on the meet server (third-party login) and logged in as the app keeps it. */
final class MediaUsers {
    private MediaUsers() {
    }

    /** Into the talk server as NewDesktopActivity connects. */
    static void talkLogin(long uid) throws Exception {
        LogRegVariable.setUserName("u" + uid);
        Variables.userIdCache = "u" + uid;
        Variables.sessionStartTime = uid;
        Servers.talkConnect(uid, "u" + uid, LogRegVariable.ticket, Servers.talk());
    }

    static long login() {
        JsonObject reply = Servers.signUp();
        LogRegVariable.setUserId(reply.getNum("userId"));
        LogRegVariable.ticket = reply.getString("ticket");
        ServiceProvider.secretKey = LogRegVariable.ticket;
        return reply.getNum("userId");
    }
}
