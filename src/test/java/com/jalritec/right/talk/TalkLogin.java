package com.jalritec.right.talk;

import android.app.Application;

import client.net.ProtocolFactory;

import com.jalritec.right.Servers;
import com.jalritec.right.desktop.NewDesktopActivity;
import com.jalritec.right.meet.LogRegVariable;
import com.jalritec.right.network.talk.TalkManager;
import com.jalritec.right.network.talk.eventhandler.NoArgDBRequest;
import com.jalritec.right.network.talk.eventhandler.actions.DBEvent;
import com.jalritec.right.network.talk.messagecenter.ConnectionManager;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.utils.Variables;
import com.meltavex.meet.utils.json.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.TalkServer;

/** Signs a user into the talk server the way NewDesktopActivity does; logout as the app's Methods.logout ends. */
final class TalkLogin {
    private TalkLogin() {
    }

    /** Push token from the meet server's /im/tokengen (the app asks a hard-coded host for it). */
    static String token(long uid) throws Exception {
        try (InputStream in = new URL(Servers.meet().tokenGenUrl() + "?IMEI=t8-" + uid).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** NewDesktopActivity.onCreate with a stored message token: initUserInfo, token, connectTalk (router/dns). */
    static void login(long uid) throws Exception {
        login(uid, Servers.talk());
    }

    static void login(long uid, TalkServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String token = token(uid);
        LogRegVariable.setUserId(uid);
        LogRegVariable.setUserName("u" + uid);
        Variables.userIdCache = "u" + uid;
        Variables.sessionStartTime = uid;
        LogRegVariable.setMessageToken(token);
        TalkManager.INSTANCE.initUserInfo(app, LogRegVariable.getUserName(), uid, "ticket", "");
        ProtocolFactory.getInstance().setToken(token);
        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class).get();
        Method connect = NewDesktopActivity.class.getDeclaredMethod("connectTalk");
        connect.setAccessible(true);
        connect.invoke(desktop);
        Servers.await(() -> ConnectionManager.isConnected() && server.isOnline(uid));
    }

    /** A new meet-server user (Servers.signUp) named by updateUserInfo, signed in as the app keeps it; the reply. */
    static JsonObject signUp(String name) {
        JsonObject user = Servers.signUp();
        use(user);
        JsonObject info = new JsonObject();
        info.putString("userName", name);
        Servers.call(r -> ServiceProvider.updateUserInfo(r, info, false));
        return user;
    }

    /** Signs this user in as the app keeps it: uid, and the ticket as signing key. */
    static void use(JsonObject user) {
        LogRegVariable.setUserId(user.getNum("userId"));
        LogRegVariable.ticket = ServiceProvider.secretKey = user.getString("ticket");
    }

    /** Likes other as this user (who stays signed in). */
    static void like(JsonObject user, long other) {
        use(user);
        Servers.call(r -> ServiceProvider.likeOrDislike(r, (int) other, true, false));
    }

    /** The end of Methods.logout and Variables.reset: connection stopped, talk state cleared. */
    static void logout() {
        TalkManager.INSTANCE.stopTalkConnection();
        // the talk DB thread outlives the test: let its queued work finish before the DB is closed
        CountDownLatch drained = new CountDownLatch(1);
        DBEvent.sendDbRequest(new NoArgDBRequest() {
            @Override
            public void dbOperation() {
                drained.countDown();
            }
        });
        try {
            drained.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        TalkManager.INSTANCE.destory();
    }
}
