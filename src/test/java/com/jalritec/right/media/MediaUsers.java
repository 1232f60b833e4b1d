package com.jalritec.right.media;

import client.net.ProtocolFactory;

import com.jalritec.right.Servers;
import com.jalritec.right.desktop.NewDesktopActivity;
import com.jalritec.right.network.talk.TalkManager;
import com.jalritec.right.network.talk.messagecenter.ConnectionManager;
import com.jalritec.right.utils.Variables;
import com.jalritec.right.meet.LogRegVariable;
import com.jalritec.right.service.ServiceProvider;
import com.meltavex.meet.utils.json.JsonObject;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A user signed up on the meet server (third-party login) and logged in as the app keeps it. */
final class MediaUsers {
    private MediaUsers() {
    }


    /** Into the talk server as NewDesktopActivity connects (token from /im/tokengen, then its connectTalk). */
    static void talkLogin(long uid) throws Exception {
        String token;
        try (InputStream in = new URL(Servers.meet().tokenGenUrl() + "?IMEI=t9-" + uid).openStream()) {
            token = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        LogRegVariable.setUserName("u" + uid);
        Variables.userIdCache = "u" + uid;
        Variables.sessionStartTime = uid;
        LogRegVariable.setMessageToken(token);
        TalkManager.INSTANCE.initUserInfo(RuntimeEnvironment.getApplication(), "u" + uid, uid, LogRegVariable.ticket, "");
        ProtocolFactory.getInstance().setToken(token);
        Method connect = NewDesktopActivity.class.getDeclaredMethod("connectTalk");
        connect.setAccessible(true);
        connect.invoke(Robolectric.buildActivity(NewDesktopActivity.class).get());
        Servers.await(() -> ConnectionManager.isConnected() && Servers.talk().isOnline(uid));
    }

    static void talkLogout() {
        TalkManager.INSTANCE.stopTalkConnection();
        TalkManager.INSTANCE.destory();
    }

    static long login() {
        JsonObject reply = Servers.signUp();
        LogRegVariable.setUserId(reply.getNum("userId"));
        LogRegVariable.ticket = reply.getString("ticket");
        ServiceProvider.secretKey = LogRegVariable.ticket;
        return reply.getNum("userId");
    }
}
