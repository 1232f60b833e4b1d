/*
 * Plain stand-in for the Weibo SDK (com.sina.weibo.sdk.api.share.WeiboShareSDK).
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {
    /** Obfuscated createWeiboAPI(Context, String). */
    public static IWeiboShareAPI a(Context context, String appKey) {
        return createWeiboAPI(context, appKey);
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        if (context == null) return null;
        return new WeiboShareStandIn(context, appKey);
    }
}
