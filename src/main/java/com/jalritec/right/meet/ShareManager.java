/*
 * Sends a ShareItem to Renren, Sina Weibo or Weixin, choosing the path from the item's
 * access-token type in share(). share() first stores the caller's Handler and the activity's
 * application context in fields that the per-platform methods read. Outcomes reach that handler as
 * small integer what codes, and only when the handler is not null. SDK exceptions are printed and
 * swallowed. Static helpers check whether each client is installed and turn a thumbnail into JPEG
 * bytes.
 */
package com.jalritec.right.meet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.log.RenrenLog;
import com.garreno.sharecomponent.MessageTarget;
import com.garreno.sharecomponent.RennShareComponent;
import com.garreno.sharecomponent.RennShareComponent$SendMessageListener;
import com.garreno.sharecomponent.ShareMessageError;
import com.garreno.sharecomponent.message.RennImageMessage;
import com.garreno.sharecomponent.message.RennImgTextMessage;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class ShareManager {
	/**
	 * Public so that ShareManager$2 logs under the same tag.
	 */
	public static String TAG = ShareManager.class.getSimpleName();
	private static ShareManager instance = null; 
	/**
	 * Set by share(); shareToWeixin and shareToRenren hand it to their SDKs.
	 */
	private Context context = null;
	/**
	 * May be null, so every post checks it first.
	 */
	Handler handler = null;

	/**
	 * Returns the stored instance if there is one, otherwise a newly constructed ShareManager. The
	 * context and handler belong to whichever instance share() is called on.
	 */
	public static synchronized ShareManager getInstance(){
		if(instance!=null)
			return instance;
		else
			return new ShareManager();
	}

	private ShareManager() {
	}

	/**
	 * Appends the current epoch milliseconds, so "img" becomes "img" followed by the millisecond
	 * count. A null input yields the milliseconds alone.
	 */
	private String appendTimestamp(String str){  
		if(str == null){
			return String.valueOf(System.currentTimeMillis());  
		}  
		return str + System.currentTimeMillis();
	}  

	/**
	 * For text-image items this builds a webpage message pointing at item.url; image items carry
	 * item.imagePath. Both get the thumbnail as JPEG bytes. If the client is missing, code 6 is
	 * posted and nothing is sent.
	 */
	private void shareToWeixin(ShareItem item){
		ShareManager$ShareType shareType = item.shareType;
		ShareItem$MessageType messageType = item.messageType;
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
		try {
			api.registerApp("YOUR_WEIXIN_APP_ID");
			if(api.isWXAppInstalled()){
				WXMediaMessage msg = null;
				if(messageType.equals(ShareItem$MessageType.TEXT_IMG)){
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = item.url;
					msg = new WXMediaMessage(webpage);
					// A chat message shows the text in description, while a timeline post shows it
					// in title. In both cases the text is title joined directly to url, with no
					// separator.
					if(shareType.equals(ShareManager$ShareType.TO_CONTACT)){
						msg.description = item.title+item.url;
					}else{
						msg.title = item.title+item.url;
					}
					msg.thumbData = toJpegBytes( item.thumbnail );
				}else{
					WXImageObject imgObj = new WXImageObject();
					imgObj.setImagePath( item.imagePath );
					msg = new WXMediaMessage();
					msg.mediaObject = imgObj;
					msg.thumbData = toJpegBytes( item.thumbnail );
				}

				SendMessageToWX.Req req = new SendMessageToWX.Req();

				if(messageType.equals(ShareItem$MessageType.TEXT_IMG)){
					req.transaction = appendTimestamp( "webpage" );
				}else{
					req.transaction = appendTimestamp( "img" );
				}
				req.message = msg;
				// scene: 0 = chat session, 1 = timeline
				if(shareType.equals(ShareManager$ShareType.TO_CONTACT)){
					req.scene = 0;
				}else{
					req.scene = 1;
				}

				api.sendReq(req);
			}else{
				if(handler!=null)
					handler.obtainMessage(6).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends title plus url as text and the raw thumbnail bitmap as the image, whatever the
	 * messageType. A null API object posts code 2, and a failed environment check posts code 5.
	 */
	private void shareToWeibo(ShareItem item, Activity act){
		IWeiboShareAPI weiboShareAPI = WeiboShareSDK.createWeiboAPI( act, "YOUR_WEIBO_APP_KEY");  
		if(weiboShareAPI==null){
			if(handler!=null)
				handler.obtainMessage(2).sendToTarget();  
			return;  
		}
		try {
			weiboShareAPI.registerApp();
			boolean support = weiboShareAPI.checkEnvironment(true);
			if(support){
				WeiboMultiMessage weiboMessge = new WeiboMultiMessage();

				TextObject textObject = new TextObject(); 
				textObject.text = item.title+item.url;
				weiboMessge.textObject = textObject;

				ImageObject imgObject = new ImageObject();
				imgObject.setImageObject(item.thumbnail);
				weiboMessge.imageObject = imgObject;

				SendMultiMessageToWeiboRequest req = new SendMultiMessageToWeiboRequest();
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.multiMessage = weiboMessge;

				weiboShareAPI.sendRequest( req ); 
			}else{
				if(handler!=null)
					handler.obtainMessage(5).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断此分享的客户端是否存在
	 */
	public static boolean isPlatformAvailable(LogRegVariable$AccessTokenType platform){
		// Starts false, so null, QQ and any unlisted type report unavailable, while NULL reports
		// true.
		boolean available = false;
		if(platform!=null){
			if(platform.equals(LogRegVariable$AccessTokenType.RENREN)){
				available = isRenrenInstalled();
			}else if(platform.equals(LogRegVariable$AccessTokenType.SINA)){
				available = isWeiboInstalled();
			}else if(platform.equals(LogRegVariable$AccessTokenType.QQ)){
				// QQ: not supported
			}else if(platform.equals(LogRegVariable$AccessTokenType.WEIXIN)){
				available = isWeixinInstalled();
			}else if(platform.equals(LogRegVariable$AccessTokenType.NULL)){
				available = true;
			}
		}
		return available;
	}

	/** 
	 * 把图片变成字节流
	 */  
	public static byte[] toJpegBytes( Bitmap thumbnail ) {  
		// Compresses at JPEG quality 30 into memory. If compress throws, for example on a null
		// bitmap, the exception is printed and null is returned. The stream is closed in finally,
		// and errors from closing are ignored.
		ByteArrayOutputStream bos = null;
		byte[] data = null; 
		try{
			bos = new ByteArrayOutputStream();  

			thumbnail.compress( Bitmap.CompressFormat.JPEG, 30, bos );  

			data = bos.toByteArray();  
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(bos!=null)
				try {
					bos.flush();
					bos.close();
				} catch (Exception e) {
				}
		}
		return data;
	}  

	/**
	 * Maps each send outcome to a handler code. TO_CONTACT goes to MessageTarget.TO_TALK and any
	 * other shareType goes to TO_RENREN, for both message kinds.
	 */
	private void shareToRenren(ShareItem item){
		final ShareManager$ShareType shareType = item.shareType;
		final RennShareComponent sc = RennShareComponent.getInstance(context);
		sc.setClientInfo("YOUR_RENREN_APP_ID", "YOUR_RENREN_API_KEY", "YOUR_RENREN_SECRET_KEY");  

		// The listener reads the handler field when it fires, so a later share() on this instance
		// redirects these callbacks.
		sc.setListener(new RennShareComponent$SendMessageListener() {  
			@Override  
			public void onCancel(String messageId) {  
				if(handler!=null)
					handler.obtainMessage(3).sendToTarget();
				RenrenLog.debug(TAG, "renren share cancel");
			}  

			@Override
			public void onSuccess(String messageId, Bundle data) {  
				if(handler!=null)
					handler.obtainMessage(1).sendToTarget();
				// Besides posting code 1, success broadcasts this action through the application.
				Intent intent = new Intent().setAction("com.jalritec.right.meet.invite.success");
				RenrenApplication.getInstance().sendBroadcast(intent);
				RenrenLog.debug(TAG, "renren share success");
			}  

			@Override
			public void onFailure(String messageId, ShareMessageError error) {  
				// Error code 1000 posts code 4. Every other failure posts 2, the same code share()
				// posts for a missing platform.
				if(error.getCode()==1000){
					if(handler!=null)
						handler.obtainMessage(4).sendToTarget();
				}else{
					if(handler!=null)
						handler.obtainMessage(2).sendToTarget();
				}
				RenrenLog.debug(TAG, "renren share failed");
			}  
		}); 

		try {  
			if(item.messageType.equals(ShareItem$MessageType.TEXT_IMG)){
				RennImgTextMessage msg = new RennImgTextMessage();  
				msg.setTitle(item.title);
				msg.setText(item.content);
				msg.setUrl(item.url);  
				msg.setThumbData(item.thumbnail);  

				if(shareType.equals(ShareManager$ShareType.TO_CONTACT)){
					sc.send( msg, MessageTarget.TO_TALK);  
				}else{
					sc.send( msg, MessageTarget.TO_RENREN);  
				}
			}else{
				// Image messages reuse fields: summary is passed as the image URL and content as
				// the title.
				RennImageMessage msg = new RennImageMessage();
				msg.setLocalPath(item.imagePath);
				msg.setImageUrl(item.summary);
				msg.setThumbData(item.thumbnail);
				msg.setTitle(item.content);
				if(shareType.equals(ShareManager$ShareType.TO_CONTACT)){
					sc.send( msg, MessageTarget.TO_TALK);  
				}else{
					sc.send( msg, MessageTarget.TO_RENREN);  
				}
			}
		} catch (Exception e) {  
			e.printStackTrace();
		}  

	}

	/**
	 * Only a NameNotFoundException from the package lookup turns the result false.
	 */
	public static boolean isRenrenInstalled(){
		boolean installed = true;
		PackageManager pm = RenrenApplication.getInstance().getPackageManager();
		try {
			pm.getPackageInfo("com.meltavex.mobile.android", PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Unlike isWeiboInstalled, this method lets SDK exceptions reach the caller.
	 */
	public static boolean isWeixinInstalled(){
		IWXAPI api = WXAPIFactory.createWXAPI(RenrenApplication.getInstance(), "YOUR_WEIXIN_APP_ID");
		api.registerApp("YOUR_WEIXIN_APP_ID");	
		return api.isWXAppInstalled();
	}

	public static boolean isWeiboInstalled(){
		boolean installed = false;
		// Any SDK exception leaves the result false.
		IWeiboShareAPI weiboShareAPI = WeiboShareSDK.createWeiboAPI( RenrenApplication.getInstance(), "YOUR_WEIBO_APP_KEY");  
		try {
			weiboShareAPI.registerApp();
			installed = weiboShareAPI.checkEnvironment(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return installed;
	}

	/**
	 * Stores the handler and application context before dispatching, because the platform methods
	 * read both. A null or NULL type posts code 2 and returns. QQ and any other unlisted type do
	 * nothing.
	 */
	public void share(Activity act, ShareItem shareItem, Handler h){
		handler = h;
		LogRegVariable$AccessTokenType accessTokenType = shareItem.accessTokenType;
		context = act.getApplicationContext();
		if(accessTokenType==null || accessTokenType.equals(LogRegVariable$AccessTokenType.NULL)){
			if(handler!=null)
				handler.obtainMessage(2).sendToTarget();
			return;
		}
		if(accessTokenType.equals(LogRegVariable$AccessTokenType.RENREN)){
			shareToRenren(shareItem);
		}else if(accessTokenType.equals(LogRegVariable$AccessTokenType.SINA)){
			shareToWeibo(shareItem,act);
		}else if(accessTokenType.equals(LogRegVariable$AccessTokenType.WEIXIN)){
			shareToWeixin(shareItem);
		}
	}

}
