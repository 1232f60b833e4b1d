/*
 * Receives the result of a share made through the Weibo client, reports success to the app and
 * closes itself. onCreate and onNewIntent each build a Weibo share API with the app key and pass
 * it the incoming intent, which leads to onResponse. A zero error code broadcasts the same
 * invite-success action that WXEntryActivity sends. Both onResponse and onResume finish the
 * activity.
 */
package com.jalritec.right.weiboapi;

import android.content.Intent;
import android.os.Bundle;

import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.ui.base.BaseActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 微博客户端接口回调页面
 */
public class WeiboEntryActivity extends BaseActivity implements IWeiboHandler.Response  {
        
    public static final String TAG = WeiboEntryActivity.class.getSimpleName();
        
    @Override
    public void onResponse(BaseResponse resp) {
        RenrenLog.debug(TAG, "onResponse");
        // Only errCode 0 counts as success. Any other code is only logged, and no broadcast is
        // sent.
        if (resp.errCode == 0) {
            sendBroadcast(new Intent().setAction("com.jalritec.right.meet.invite.success"));
            RenrenLog.debug(TAG, "微博分享成功");
        } else {
            RenrenLog.debug(TAG, "微博分享失败");
        }
        this.finish();
    }
        
    @Override
    public void onCreate(Bundle savedInstanceState) {
        RenrenLog.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        IWeiboShareAPI weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // If the API cannot be created, the intent is ignored, though onResume still closes the
        // activity.
        if (weiboApi != null) {
            weiboApi.handleWeiboResponse(getIntent(), this);
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        RenrenLog.debug(TAG, "onNewIntent");
        super.onNewIntent(intent);
                
        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据
        IWeiboShareAPI weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        if (weiboApi != null) {
            weiboApi.handleWeiboResponse(intent, this);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        RenrenLog.debug(TAG, "onResume");
        // Finishing on every resume closes the activity even when no response was delivered.
        this.finish();
    }

}
