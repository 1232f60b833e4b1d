/*
 * Plain stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI), with the members the
 * app calls: registerApp, isWXAppInstalled, sendReq.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
