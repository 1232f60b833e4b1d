package com.jalritec.right.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.jalritec.right.Servers;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.meet.AccessTokenKeeper;
import com.jalritec.right.meet.LogRegVariable;
import com.jalritec.right.meet.LogRegVariable$AccessTokenType;
import com.jalritec.right.meet.LoginManager;
import com.jalritec.right.network.talk.utils.Md5;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.settingManager.SettingManager;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.RSA;
import com.meltavex.meet.utils.json.JsonObject;

import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

/** Accounts on the replacement meet server made through the app's LoginManager; the stored login (AccessTokenKeeper). */
final class Accounts {
    private Accounts() {
    }

    /** Before and after each test: AccessTokenKeeper and SettingManager keep the prefs of the first application they
     *  saw (one per test here), so they are dropped; the signing key is the app's again. */
    static void reset() throws Exception {
        Servers.meet();
        Servers.forget(AccessTokenKeeper.class, "tokenPrefs", "tokenEditor", "guidePrefs", "guideEditor");
        Servers.forget(SettingManager.class, "instance");
        LogRegVariable.sessionToken = null;
        ServiceProvider.resetSecretKey();
    }

    static AccessTokenKeeper atk() {
        return AccessTokenKeeper.getInstance();
    }

    static long stored(String key) {
        return atk().getLong(RenrenApplication.getInstance(), key);
    }

    static String storedString(String key) {
        return atk().getString(RenrenApplication.getInstance(), key);
    }

    static void store(String key, long value) {
        atk().saveLong(RenrenApplication.getInstance(), key, value);
    }

    /** A rennsdk account logged in on the server (loginByRenren); returns its user id. */
    static long renren(String externalId) {
        LoginManager.getInstance().loginFromServer(LogRegVariable$AccessTokenType.RENREN, "tok-" + externalId,
                externalId, new Handler(Looper.getMainLooper()));
        Servers.await(() -> storedString("ticket") != null);
        return Long.parseLong(storedString("uid"));
    }

    /** A phone account registered with the server's SMS code (smsVerify, getEncryptKey, registerNewUserV2). */
    static long phone(String phone, String password) throws Exception {
        ServiceProvider.smsVerify((req, obj) -> { }, phone);
        Servers.await(() -> Servers.meet().lastSmsCode(phone) != null);
        JsonObject[] key = new JsonObject[1];
        ServiceProvider.getEncryptKey((req, obj) -> key[0] = (JsonObject) obj);
        Servers.await(() -> key[0] != null);
        RSA.setKey(key[0].getString("rkey"), key[0].getString("n"), key[0].getString("e"));
        LoginManager.getInstance().registerPhone(phone, RSA.encrypt(password), RSA.getRKey(), Md5.toMD5(password),
                Servers.meet().lastSmsCode(phone), new Handler(Looper.getMainLooper()));
        Servers.await(() -> Servers.meet().userIdForPhone(phone) > 0 && storedString("ticket") != null);
        return Servers.meet().userIdForPhone(phone);
    }

    /** The server's reply (code and data) to a request the app's ServiceProvider sends. */
    static JsonObject reply(Consumer<INetResponse> request) {
        JsonObject[] reply = new JsonObject[1];
        request.accept((req, obj) -> reply[0] = (JsonObject) obj);
        Servers.await(() -> reply[0] != null);
        return reply[0];
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks a view of the screen, forgetting the toasts shown before. */
    static void click(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
    }

    /** The latest toast (the app posts its toasts to the main looper). */
    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the toast a server reply leads to. */
    static void awaitToast(String text) {
        try {
            Servers.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast \"" + text + "\" not shown; latest: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
