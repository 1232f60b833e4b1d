/*
 * Receives callbacks from the WeChat client and reports a successful share to the rest of the app.
 * onCreate builds the IWXAPI with the app id and hands it the launching intent, which leads to
 * onReq or onResp. onResp broadcasts the invite-success action on error code 0 and finishes in
 * either case, while onReq only logs.
 */
package com.jalritec.right.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.ui.base.BaseActivity;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
        
        public static final String TAG = WXEntryActivity.class.getSimpleName();
        
        /**
         * Set and used only in onCreate.
         */
        private IWXAPI wxApi;
        
        
        @Override
        public void onReq(BaseReq req) {
                // This does not finish, so a request leaves the activity open.
                RenrenLog.debug(TAG, "onReq");
        }

        @Override
        public void onResp(BaseResp resp) {
                RenrenLog.debug(TAG, "onResp");
                if ( resp.errCode == 0 ) {
                        RenrenLog.debug(TAG, "微信分享成功");
                        // This is the same action WeiboEntryActivity broadcasts, so listeners get
                        // one success signal whichever platform was used.
                        Intent intent = new Intent().setAction("com.jalritec.right.meet.invite.success");
                        this.sendBroadcast(intent);
                } else {
                        RenrenLog.debug(TAG, "微信分享失败");
                }
                // Finishes whether or not the share succeeded.
                this.finish();
        }
        
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
                RenrenLog.debug(TAG, "onCreate");
                super.onCreate(savedInstanceState);
                
                // 初始化 wxApi
                this.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
                
                // 处理intent
                wxApi.handleIntent(this.getIntent(), this);
        }
        
        
}
