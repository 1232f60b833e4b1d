package com.jalritec.right.feed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.jalritec.right.Servers;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.desktop.NewDesktopActivity;
import com.jalritec.right.lbs.LocationCache;
import com.jalritec.right.lbs.LocationHelper;
import com.jalritec.right.meet.AccessTokenKeeper;
import com.jalritec.right.meet.LogRegVariable;
import com.jalritec.right.service.ServiceProvider;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;

import java.util.HashMap;
import java.util.Map;


/** Users signed up through the meet server's own path, the stored login, a cached location, and server reads. */
final class Feeds {
    private static final Map<Long, String> NAMES = new HashMap<>();

    private Feeds() {
    }

    /** A new QQ account (loginByRenren) named through updateUserInfo; left logged in. */
    static long register(String name) {
        JsonObject reply = Servers.signUp();
        long uid = reply.getNum("userId");
        NAMES.put(uid, name);
        login(uid);
        JsonObject info = new JsonObject();
        info.putString("userName", name);
        info.putLong("gender", 1);
        assertEquals(0, Servers.call(r -> ServiceProvider.updateUserInfo(r, info, false)).getNum("code", -1));
        return uid;
    }

    /** The login as the app stores it (uid, ticket, is_completed=2, user_name), plus a fresh cached location (Beijing) for the locate step. */
    static void login(long uid) {
        Application app = RenrenApplication.getInstance();
        Servers.forget(AccessTokenKeeper.class, "tokenPrefs", "tokenEditor", "guidePrefs", "guideEditor");
        Servers.forget(LocationHelper.class, "instance");
        Servers.storeLogin(uid);
        LogRegVariable.setUserName(NAMES.get(uid));
        LocationCache cache = new LocationCache();
        cache.latitude = 39_900_000L;
        cache.longitude = 116_400_000L;
        cache.timestamp = System.currentTimeMillis();
        LocationCache.save(cache, app, true);
    }

    /** Into the talk server as NewDesktopActivity connects. */
    static void talkLogin(long uid) throws Exception {
        Servers.talkConnect(uid, NAMES.get(uid), Servers.ticket(uid), Servers.talk());
    }

    static long mood(String text) {
        JsonObject r = Servers.call(x -> ServiceProvider.createMood(x, text, "39.9", "116.4", "", false));
        return r.getJsonObject("data").getNum("moodId");
    }

    /** An activity (type 1) an hour ahead. */
    static long activity(String title) {
        String at = String.valueOf(System.currentTimeMillis() + 3_600_000L);
        JsonObject r = Servers.call(x -> ServiceProvider.createActivity(x, "39.9", "116.4", 0, "1", title, "", at, "", "", 1));
        return r.getJsonObject("activity").getNum("activityId");
    }

    /** The newest entry of the logged-in user's own timeline (getUserNews). */
    static JsonObject newestOwn() {
        JsonObject r = Servers.call(x -> ServiceProvider.getUserNews((int) LogRegVariable.getUserId(), "-1", x, false));
        JsonArray list = r.getJsonObject("data").getJsonArray("togetherList");
        return (JsonObject) list.get(0);
    }

    static JsonObject activityInfo(long id) {
        return Servers.call(r -> ServiceProvider.getActivityInfo(id, (int) LogRegVariable.getUserId(), 20, r, false));
    }

    static JsonObject moodInfo(long id) {
        return Servers.call(r -> ServiceProvider.getMoodInfo(id, 0, r, false));
    }

    static boolean hasText(View v, String text) {
        return Servers.find(v, TextView.class, t -> t.getText().toString().contains(text)) != null;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }
}
