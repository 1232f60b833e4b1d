/*
 * Plain stand-in for the Weibo SDK's IWeiboShareAPI implementation. It acts as an installed Weibo
 * client that accepts every share: sendRequest answers at once with a reply intent (status 0), sent
 * back to the calling activity (onNewIntent) or, from a non-activity context, to the app's activity
 * that takes com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY; handleWeiboResponse turns it into onResponse.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

class WeiboShareStandIn implements IWeiboShareAPI {
    static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
    static final String EXTRA_TRANSACTION = "_weibo_transaction";

    private final Context context;
    private final String appKey;
    private boolean registered;

    WeiboShareStandIn(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    @Override
    public boolean registerApp() {
        registered = true;
        return true;
    }

    @Override
    public boolean checkEnvironment(boolean showDialog) {
        return true;
    }

    @Override
    public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
        if (request == null || request.multiMessage == null) return false;
        Intent reply;
        if (context instanceof Activity) {
            reply = new Intent(context, context.getClass());
            reply.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            reply = new Intent(ACTION_SDK_REQ_ACTIVITY);
            reply.addCategory(Intent.CATEGORY_DEFAULT);
            reply.setPackage(context.getPackageName());
            reply.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        reply.putExtra(EXTRA_ERRCODE, 0);
        reply.putExtra(EXTRA_TRANSACTION, request.transaction);
        try {
            context.startActivity(reply);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
        if (intent == null || response == null || !intent.hasExtra(EXTRA_ERRCODE)) return false;
        BaseResponse resp = new BaseResponse();
        resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -1);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        response.onResponse(resp);
        return true;
    }
}
