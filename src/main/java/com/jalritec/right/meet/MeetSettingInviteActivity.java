/*
 * Shows invite buttons for several share targets and sends a prepared invite through the share
 * manager, a Weibo entry screen or the SMS app. onCreate inflates the mapped layout, binds the
 * click methods and builds the loading dialog. It then asks the server for the popularity figure
 * that buildShareItem puts into the invite title. Each click handler checks and clears canSend,
 * and the main-thread handler restores it half a second later, so rapid taps send at most one
 * invite per window. Share outcomes reach shareHandler, and Weibo outcomes reach onResponse
 * through onNewIntent.
 */
package com.jalritec.right.meet;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.login.CommonMethods;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.weiboapi.WeiboEntryActivity;
import com.meltavex.meet.utils.ClickMapping;
import com.meltavex.meet.utils.OnClick;
import com.meltavex.meet.utils.ViewMapUtil;
import com.meltavex.meet.utils.ViewMapping;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.umeng.analytics.MobclickAgent;

@ViewMapping(R.layout.meet_setting_shareapp)
public class MeetSettingInviteActivity extends BaseActivity implements IWeiboHandler.Response{

	public static String logTag = MeetSettingInviteActivity.class.getSimpleName();
	
	/**
	 * Popularity shown in the invite text; it stays 1 until the server answers with code 0 and a
	 * positive value.
	 */
	int popularity = 1; 

	/**
	 * Created in onCreate; showLoading, dismissLoading, onStop and onDestroy all dereference it,
	 * so none of them may run before onCreate sets it.
	 */
	Dialog loadingDialog = null;
	@ViewMapping(R.id.linear_invite_renn)
	LinearLayout mRennLayout;

	@ViewMapping(R.id.image_renn_share)
	ImageView mRenrenImage;

	@ViewMapping(R.id.linear_invite_weibo)
	LinearLayout mWeiboLayout;

	@ViewMapping(R.id.image_extern_weibo)
	ImageView mWeiboImage;

	@ViewMapping(R.id.linear_invite_wechat)
	LinearLayout mWXLayout;

	@ViewMapping(R.id.image_extern_wechat)
	ImageView mWXImage;

	@ViewMapping(R.id.linear_invite_wxmoments)
	LinearLayout mWXGroupLayout;

	@ViewMapping(R.id.image_extern_wechat_momonts)
	ImageView mWXGroupImage;

	@ViewMapping(R.id.frame_contacts)
	LinearLayout mContactLayout;

	/**
	 * Main-thread handler from the application, used here only to post the delayed re-enable of
	 * canSend.
	 */
	private Handler delayHandler = RenrenApplication.getMainHandler();
	
	/**
	 * Send gate shared by all five invite handlers; a tap on any row closes it for every row.
	 */
	boolean canSend = true;
	
	/**
	 * Builds a fresh item on each click, so the per-platform edits to title and types don't leak
	 * into later shares. The title is formatted from a string resource with the current
	 * popularity, so an invite sent before the server reply shows 1.
	 */
	private ShareItem buildShareItem(){
		ShareItem item = new ShareItem();
		

		item.title = this.getResources().getString(R.string.meet_setting_shareapp_content, popularity);
		item.content = "向右";
		item.summary = "http://invite.example";
		item.url = "http://invite.example";
		item.thumbnail = BitmapFactory.decodeResource(RenrenApplication.getInstance().getResources(), R.drawable.ic_launcher);
		item.messageType = ShareItem$MessageType.TEXT_IMG;
		item.shareType = ShareManager$ShareType.TO_ALL_FRIENDS;
		return item;
	}
	

	/**
	 * Passed as the callback to every ShareManager.share call in this activity.
	 */
	Handler shareHandler = new MeetSettingInviteActivity$1(this);

	/**
	 * 向右app邀请
	 */
	@OnClick(R.id.linear_invite_renn)
	void sendInviteRenn(){
		if(!canSend)
			return;
		
		// The gate closes before any work, so a second tap within 500 ms returns at the check
		// above.
		blockSendTemporarily(delayHandler);
		
		ShareItem mShareItem = buildShareItem();
		mShareItem.accessTokenType = LogRegVariable$AccessTokenType.RENREN;

		ShareManager.getInstance().share(MeetSettingInviteActivity.this, mShareItem, shareHandler);
	}
	/**
	 * 向右app邀请
	 */
	@OnClick(R.id.linear_invite_weibo)
	void sendInviteWeiBo(){
		if(!canSend)
			return;
		
		blockSendTemporarily(delayHandler);
		
		// The Weibo entry screen starts before the share call, so it opens whatever the share call
		// then does.
		startActivity(new Intent(this, WeiboEntryActivity.class));

		ShareItem mShareItem = buildShareItem();
		// The Weibo and both WeChat invites append a link label to the title; the app-network
		// invite keeps the plain title.
		mShareItem.title += "下载链接:";
		mShareItem.accessTokenType = LogRegVariable$AccessTokenType.SINA;
		ShareManager.getInstance().share(MeetSettingInviteActivity.this, mShareItem, shareHandler);
	}
	
	/**
	 * 向右app邀请
	 */
	@OnClick(R.id.linear_invite_wechat)
	void sendInviteWX(){
		if(!canSend)
			return;
		
		blockSendTemporarily(delayHandler);
		
		ShareItem mShareItem = buildShareItem();
		mShareItem.title += "下载链接:";
		
		mShareItem.accessTokenType = LogRegVariable$AccessTokenType.WEIXIN;
		mShareItem.messageType = ShareItem$MessageType.TEXT_IMG;
		// The contact target here, against all friends in the moments handler, is the only
		// difference between the two WeChat handlers.
		mShareItem.shareType = ShareManager$ShareType.TO_CONTACT;
		ShareManager.getInstance().share(MeetSettingInviteActivity.this, mShareItem, shareHandler);
	}
	
	/**
	 * 向右app邀请
	 */
	@OnClick(R.id.linear_invite_wxmoments)
	void sendInviteWXGroup(){
		if(!canSend)
			return;
		
		blockSendTemporarily(delayHandler);
		
		ShareItem mShareItem = buildShareItem();
		mShareItem.title += "下载链接:";
		
		mShareItem.accessTokenType = LogRegVariable$AccessTokenType.WEIXIN;
		mShareItem.messageType = ShareItem$MessageType.TEXT_IMG;
		mShareItem.shareType = ShareManager$ShareType.TO_ALL_FRIENDS;
		ShareManager.getInstance().share(MeetSettingInviteActivity.this, mShareItem, shareHandler);
	}
	/**
	 * 向右app邀请
	 */
	@OnClick(R.id.frame_contacts)
	void sendInviteContact(){
		if(!canSend)
			return;
		
		blockSendTemporarily(delayHandler);
		
		// Only the title and url of this item are used; it is never handed to the share manager.
		ShareItem mShareItem = buildShareItem();
		
		Uri smsToUri = Uri.parse("smsto:");
		// The smsto: URI has no recipient, so the user picks contacts in the SMS app.
		// If no app handles it, ActivityNotFoundException is caught and logged.
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		// The body joins title, link label and url in that order with no separator.
		mIntent.putExtra("sms_body", mShareItem.title + "下载链接:" + mShareItem.url);
		try {
			startActivity(mIntent);
		} catch (ActivityNotFoundException e) {
			RenrenLog.debug(logTag, "no SMS app");
		}
		
	}

	/**
	 * 关闭界面
	 */
	@OnClick(R.id.imageview_settings_invite_close)
	void closeActivity() {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = ViewMapUtil.inflate(this);
		setContentView(view);
		ClickMapping.bindActivity(this);
		
		// Taps outside don't close the dialog, so it stays up until dismissLoading runs from the
		// reply listener or a lifecycle callback.
		loadingDialog = CommonMethods.createMessageDialog(this, "加载中");
		loadingDialog.setCanceledOnTouchOutside(false);
		
		// The popularity request starts before the buttons are first refreshed; the refresh runs
		// again on every resume.
		loadPopularity();
		refreshShareButtons();
	}

	private void loadPopularity(){
		MeetSettingInviteActivity$2 listener = new MeetSettingInviteActivity$2(this);
		showLoading();
		ServiceProvider.getPopularity(listener);
		
	}
	
	private void showLoading(){
		// runOnUiThread runs the show at once when already on the UI thread, and otherwise posts
		// it there.
		runOnUiThread(new MeetSettingInviteActivity$3(this));
	}
	
	final void dismissLoading(){
		// The dismiss is only queued while the dialog is showing, so the onDestroy call after
		// onStop does nothing once the dialog is gone.
		if(loadingDialog.isShowing()){
			runOnUiThread(new MeetSettingInviteActivity$4(this));
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Refreshing here picks up platform availability that changed while another screen was in
		// front, such as the Weibo entry screen.
		refreshShareButtons();
	}
	
	@Override
	protected void onStop() {
		dismissLoading();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		dismissLoading();
		super.onDestroy();
	}
	
	/**
	 * Each row is enabled and given its pressed or normal icon from
	 * ShareManager.isPlatformAvailable; both WeChat rows follow the single WEIXIN check.
	 */
	private void refreshShareButtons(){
		//人人
		if(ShareManager.isPlatformAvailable(LogRegVariable$AccessTokenType.RENREN)){
			mRennLayout.setEnabled(true);
			mRenrenImage.setImageResource(R.drawable.invite_friend_icon_renren_share_p);
		}else{
			mRennLayout.setEnabled(false);
			mRenrenImage.setImageResource(R.drawable.invite_friend_icon_renren_share_n);
		}
		//微博
		if(ShareManager.isPlatformAvailable(LogRegVariable$AccessTokenType.SINA)){
			mWeiboLayout.setEnabled(true);
			mWeiboImage.setImageResource(R.drawable.invite_friend_icon_extern_weibo_p);
		}else{
			mWeiboLayout.setEnabled(false);
			mWeiboImage.setImageResource(R.drawable.invite_friend_icon_extern_weibo_n);
		}
		//微信
		if(ShareManager.isPlatformAvailable(LogRegVariable$AccessTokenType.WEIXIN)){
			mWXLayout.setEnabled(true);
			mWXImage.setImageResource(R.drawable.invite_friend_icon_extern_wechat_p);
			
			mWXGroupLayout.setEnabled(true);
			mWXGroupImage.setImageResource(R.drawable.invite_friend_icon_extern_wechat_momonts_p);
		}else{
			mWXLayout.setEnabled(false);
			mWXImage.setImageResource(R.drawable.invite_friend_icon_extern_wechat_n);
			
			mWXGroupLayout.setEnabled(false);
			mWXGroupImage.setImageResource(R.drawable.invite_friend_icon_extern_wechat_momonts_n);
		}
		
		// Repeats the WEIXIN check applied above, so it yields the same enabled state the branch
		// already set.
		mWXLayout.setEnabled(ShareManager.isPlatformAvailable(LogRegVariable$AccessTokenType.WEIXIN));
		// The contact row depends on the availability of the NULL token type.
		mContactLayout.setEnabled(ShareManager.isPlatformAvailable(LogRegVariable$AccessTokenType.NULL));
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// A new Weibo API object is created for each incoming intent and given the intent, so the
		// SDK can report back through onResponse on this activity.
		IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		if (mWeiboShareAPI != null) {
			mWeiboShareAPI.handleWeiboResponse(intent, this);
		}
	}

	@Override
	public void onResponse(BaseResponse baseResponse) {
		// errCode 0 counts as success; any other code is logged as a failure.
		if (baseResponse.errCode == 0) {
			RenrenLog.debug(logTag, "微博分享成功");
		} else {
			RenrenLog.debug(logTag, "微博分享失败");
		}
	}
	
	// Blocks repeated share clicks for half a second
	private void blockSendTemporarily(Handler handler){
		canSend = false;
		// 500 ms later the posted runnable sets canSend back to true on the main thread.
		handler.postDelayed(new MeetSettingInviteActivity$5(this), 500L);
	}
}
