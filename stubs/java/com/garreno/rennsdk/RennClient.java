/*
 * Plain stand-in for the rennsdk (com.garreno.rennsdk.RennClient), with the members the app
 * calls: getInstance, getExecutor, getAccessToken, getUid. No sign-in server:
 * the token and uid are empty until setSession holds a session.
 */
package com.garreno.rennsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RennClient {
    private static RennClient instance;
    private final RennExecutor executor = new RennExecutor();
    private AccessToken accessToken = new AccessToken();
    private Long uid = Long.valueOf(0L);

    private RennClient() {
    }

    public static synchronized RennClient getInstance(Context context) {
        if (instance == null) instance = new RennClient();
        return instance;
    }

    public RennExecutor getExecutor() {
        return executor;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public Long getUid() {
        return uid;
    }

    /**
     * Sign-in. No rennsdk client or server: answers on the main thread through the listener,
     * onLoginSuccess() when a session is held (token non-empty and uid > 0), else
     * onLoginCanceled().
     */
    public void login(Activity activity, final RegisterListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isLogin()) {
                    listener.onLoginSuccess();
                } else {
                    listener.onLoginCanceled();
                }
            }
        });
    }

    public synchronized boolean isLogin() {
        return accessToken.accessToken != null && accessToken.accessToken.length() > 0 && uid != null && uid.longValue() > 0;
    }

    /** Drops the session: token "" and uid 0. */
    public synchronized void logout() {
        accessToken = new AccessToken();
        uid = Long.valueOf(0L);
    }

    /** Holds a session, as a finished sign-in would (for tests and debug runs). */
    public synchronized void setSession(String token, long uid) {
        AccessToken t = new AccessToken();
        t.accessToken = token == null ? "" : token;
        this.accessToken = t;
        this.uid = Long.valueOf(uid);
    }

    /** Sign-in result listener: onLoginSuccess() on success, onLoginCanceled() on cancel. */
    public interface RegisterListener {
        void onLoginSuccess();

        void onLoginCanceled();
    }
}
