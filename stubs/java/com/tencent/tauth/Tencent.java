/*
 * Plain stand-in for the QQ open SDK (com.tencent.tauth.Tencent).
 * No QQ client or server: one instance per app id holds the session; login answers on the main
 * thread through the listener, onComplete with {openid, access_token, expires_in} when a session
 * is held (setSession), else onCancel. logout drops the session.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the real SDK, login opens no client app or web page: it posts onComplete to the main
 * thread when setSession has stored a non-empty openid and token, and onCancel otherwise.
 */
public class Tencent {
    private static final Map<String, Tencent> instances = new HashMap<String, Tencent>();
    private final String appId;
    private String openId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        if (appId == null || context == null) return null;
        Tencent t = instances.get(appId);
        if (t == null) {
            t = new Tencent(appId);
            instances.put(appId, t);
        }
        return t;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        if (listener == null) return -1;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isSessionValid()) {
                    listener.onCancel();
                    return;
                }
                JSONObject o = new JSONObject();
                try {
                    o.put("openid", getOpenId());
                    o.put("access_token", getAccessToken());
                    // The lifetime is a fixed value here, while the real SDK passes on the one the
                    // server granted.
                    o.put("expires_in", 7776000L);
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                    return;
                }
                listener.onComplete(o);
            }
        });
        return 0;
    }

    public synchronized String getOpenId() {
        return openId;
    }

    public synchronized String getAccessToken() {
        return accessToken;
    }

    public synchronized boolean isSessionValid() {
        return openId != null && openId.length() > 0 && accessToken != null && accessToken.length() > 0;
    }

    public synchronized void setSession(String openId, String accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public synchronized void logout(Context context) {
        openId = null;
        accessToken = null;
    }
}
