/*
 * Popup window that offers four share targets and a close button, all looked up in the content
 * view passed to the constructor. Each share button reports its target to the ShareMethod callback
 * set through setShareMethod, and share taps do nothing while no callback is set. The four share
 * buttons share one clickEnabled flag. Each accepted tap clears it, and the handler obtained in
 * the constructor sets it again 500 ms later, so one tap blocks every share button for that time.
 */
package com.jalritec.right.meet.widget;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.meet.LogRegVariable$AccessTokenType;

public class SharePopupWindow extends PopupWindow {
	public static final String TAG = SharePopupWindow.class.getSimpleName();
    
	Activity activity;
	
	ShareMethod shareMethod;
	
	public ImageView closeButton;
	public ImageView renrenButton;
	public ImageView sinaButton;
	public ImageView weixinButton;
	public ImageView pengyouquanButton;
	
	Handler handler;
	
	boolean clickEnabled = true;
	
	public SharePopupWindow(View contentView, int width, int height, Activity activity) {
		super(contentView, width, height);

		this.activity = activity;
		
		closeButton = (ImageView) contentView.findViewById(R.id.sharewindow_close);
		sinaButton = (ImageView) contentView.findViewById(R.id.sharewindow_sina);
		renrenButton = (ImageView) contentView.findViewById(R.id.sharewindow_renren_layout);
		weixinButton = (ImageView) contentView.findViewById(R.id.sharewindow_weixin_layout);
		pengyouquanButton = (ImageView) contentView.findViewById(R.id.sharewindow_pengyouquan_layout);
		
		// Must be assigned before any click, since every share listener passes it to
		// disableClickBriefly.
		handler = RenrenApplication.getMainHandler();
		
		setListeners();
	}
	
	// Blocks further share clicks for half a second
	private void disableClickBriefly(Handler handler){
		clickEnabled = false;
		
		// Example: a Sina tap at 0 ms clears the flag, a Weixin tap at 200 ms is ignored, and taps
		// work again from 500 ms.
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				clickEnabled = true;
			}
			
		}, 500);
	}
	
	public void setListeners(){
		// Close is not gated by clickEnabled or the callback, so it dismisses at once.
		closeButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				dismiss();
			}			
		});
		
		sinaButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				if(shareMethod != null && clickEnabled){
						shareMethod.onShare(LogRegVariable$AccessTokenType.SINA);
					disableClickBriefly(handler);
				}
			}
		});
		
		renrenButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				if(shareMethod != null && clickEnabled){
						shareMethod.onShare(LogRegVariable$AccessTokenType.RENREN);
					disableClickBriefly(handler);
				}
			}			
		});
		
		pengyouquanButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				if(shareMethod != null && clickEnabled){
						shareMethod.onShare(LogRegVariable$AccessTokenType.PENGYOUQUAN);
					disableClickBriefly(handler);
				}
			}			
		});
		
		weixinButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				if(shareMethod != null && clickEnabled){
						shareMethod.onShare(LogRegVariable$AccessTokenType.WEIXIN);
					disableClickBriefly(handler);
				}
			}			
		});
	}
	
	/**
	 * Shows the window centred over parent, moved down by y pixels.
	 */
	public void showAtHorizontalCenter(View parent, int y) {
		// With Gravity.CENTER the window sits at the parent's centre, so y shifts it from the
		// centre rather than from the top.
		showAtLocation(parent, Gravity.CENTER, 0, y);
	}

	public void setShareMethod(ShareMethod shareMethod){
		this.shareMethod = shareMethod;
	}
	
	public interface ShareMethod{
		void onShare(LogRegVariable$AccessTokenType accessTokenType);
	}
}
