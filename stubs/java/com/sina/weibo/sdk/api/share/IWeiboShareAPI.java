/*
 * Plain stand-in for the Weibo SDK (com.sina.weibo.sdk.api.share.IWeiboShareAPI), with the
 * obfuscated names the app calls: a() registerApp, a(boolean) checkEnvironment, a(request) sendRequest.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
    boolean a();

    boolean a(boolean showDialog);

    boolean a(SendMultiMessageToWeiboRequest request);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
