/*
 * Plain stand-in for the WeChat SDK's IWXAPI implementation. It acts as an installed WeChat that
 * accepts every message: sendReq answers at once by starting the app's own .wxapi.WXEntryActivity
 * with a reply (errCode 0), the way WeChat does; handleIntent turns that reply into onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

class WXApiStandIn implements IWXAPI {
    static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
    static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    static final String EXTRA_COMMAND = "_wxapi_command_type";

    private final Context context;
    private String appId;

    WXApiStandIn(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (context == null || req == null) return false;
        Intent reply = new Intent();
        reply.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
        reply.putExtra(EXTRA_COMMAND, 2);
        reply.putExtra(EXTRA_ERRCODE, 0);
        if (req instanceof SendMessageToWX.Req) {
            reply.putExtra(EXTRA_TRANSACTION, ((SendMessageToWX.Req) req).transaction);
        }
        reply.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(reply);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null) return false;
        if (intent.hasExtra(EXTRA_ERRCODE)) {
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -1);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
        if (intent.hasExtra(EXTRA_COMMAND)) {
            handler.onReq(new BaseReq());
            return true;
        }
        return false;
    }
}
