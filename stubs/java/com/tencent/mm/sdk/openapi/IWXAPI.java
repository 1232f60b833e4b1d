/*
 * Plain stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI), with the obfuscated
 * names the app calls: a(String) registerApp, a() isWXAppInstalled, a(BaseReq) sendReq.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    /** registerApp */
    boolean a(String appId);

    /** isWXAppInstalled */
    boolean a();

    /** sendReq */
    boolean a(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
