/*
 * Plain stand-in for the Weibo SDK (com.sina.weibo.sdk.api.share.WeiboShareSDK).
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        if (context == null) return null;
        return new WeiboShareStandIn(context, appKey);
    }
}
