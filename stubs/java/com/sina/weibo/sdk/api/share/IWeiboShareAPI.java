/*
 * Plain stand-in for the Weibo SDK (com.sina.weibo.sdk.api.share.IWeiboShareAPI), with the
 * members the app calls: registerApp, checkEnvironment, sendRequest.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean checkEnvironment(boolean showDialog);

    boolean sendRequest(SendMultiMessageToWeiboRequest request);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
