package com.jalritec.right.desktop;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.jalritec.right.Servers;
import com.jalritec.right.lbs.LocationHelper;
import com.jalritec.right.lbs.LocationService;
import com.jalritec.right.meet.AccessTokenKeeper;
import com.jalritec.right.meet.PermanentSettingManager;
import com.jalritec.right.network.talk.TalkManager;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.settingManager.SettingManager;
import com.meltavex.meet.utils.json.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** A user signed up on the meet server (loginByRenren) and stored as the app keeps a login. */
final class Desk {
    private Desk() {
    }

    /** Signs a new user up and stores uid, ticket and is_completed=2 (AccessTokenKeeper); returns the uid. */
    static long login() throws Exception {
        Servers.meet();
        forgetSingletons();
        bindLocationService();
        JsonObject reply = Servers.signUp();
        long uid = reply.getNum("userId");
        use(uid);
        return uid;
    }

    /** Stores this user's login as the app keeps it. */
    static void use(long uid) {
        Servers.storeLogin(uid);
    }

    /** A second user who matched with uid (both liked each other); uid stays logged in. */
    static long matchWith(long uid) throws Exception {
        long other = login();
        like(other, uid);
        like(uid, other);
        return other;
    }

    /** from likes to (signed in as from, who stays signed in). */
    static void like(long from, long to) {
        use(from);
        Servers.call(r -> ServiceProvider.likeOrDislike(r, (int) to, true, false));
    }

    /** The OS would run LocationService for the desktop's bind; Robolectric is handed the service's own binder. */
    static void bindLocationService() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                service.onBind(new Intent()));
    }

    /** After a test: talk stopped (as Methods.logout ends it), and no login or location left to later tests. */
    static void cleanUp() throws Exception {
        TalkManager.INSTANCE.stopTalkConnection();
        TalkManager.INSTANCE.destory();
        forgetSingletons();
    }

    /** Singletons keep the prefs/services of the test that made them; drop them as a fresh process would. */
    private static void forgetSingletons() {
        Servers.forget(AccessTokenKeeper.class, "tokenPrefs", "tokenEditor", "guidePrefs", "guideEditor");
        Servers.forget(PermanentSettingManager.class, "instance");
        Servers.forget(SettingManager.class, "instance");
        Servers.forget(LocationHelper.class, "instance");
    }
}
