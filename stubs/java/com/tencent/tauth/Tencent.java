/*
 * Plain stand-in for the QQ open SDK (com.tencent.tauth.Tencent).
 * Only the members the app calls: an instance per app id and a logout that drops the session.
 */
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
    private final String appId;
    private String openId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        if (appId == null || context == null) return null;
        return new Tencent(appId);
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
    }
}
