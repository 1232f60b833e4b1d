package com.jalritec.right.talk;

import com.jalritec.right.Servers;
import com.jalritec.right.dao.FriendsDAO;
import com.jalritec.right.desktop.NewDesktopActivity;
import com.jalritec.right.friends.MyFriendsDataManager;
import com.jalritec.right.meet.LogRegVariable;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.utils.Variables;
import com.meltavex.meet.utils.json.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

import stubserver.TalkServer;

/** Signs a user into the talk server the way NewDesktopActivity does; logout as the app's Methods.logout ends. */
final class TalkLogin {
    private TalkLogin() {
    }

    /** NewDesktopActivity.onCreate with a stored message token: initUserInfo, token, connectTalk (router/dns). */
    static void login(long uid) throws Exception {
        login(uid, Servers.talk());
    }

    static void login(long uid, TalkServer server) throws Exception {
        LogRegVariable.setUserId(uid);
        LogRegVariable.setUserName("u" + uid);
        Variables.userIdCache = "u" + uid;
        Variables.sessionStartTime = uid;
        Servers.talkConnect(uid, LogRegVariable.getUserName(), "ticket", server);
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

    /** The end of Methods.logout and Variables.reset, with LoginManager.logout's sign-out of the meet server; the
     *  friends table and the friend cache, kept for the process, are emptied as a fresh install has them. */
    static void logout() {
        LogRegVariable.ticket = null;
        ServiceProvider.resetSecretKey();
        FriendsDAO.getInstance().clearFriendsList(RuntimeEnvironment.getApplication());
        try {
            Field cache = MyFriendsDataManager.class.getDeclaredField("cachedFriends");
            cache.setAccessible(true);
            cache.set(MyFriendsDataManager.getInstance(), new ArrayList<>());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Servers.talkLogout();
    }
}
