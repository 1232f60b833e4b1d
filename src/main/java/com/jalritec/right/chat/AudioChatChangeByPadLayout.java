/*
 * Reports large height changes of this LinearLayout to a registered callback as expand or
 * collapse. When the size changes it reads the active activity's default display. If that display
 * is wider than tall, it always reports a collapse. Otherwise it compares the new and old heights
 * against a 70dp threshold. The callback must be set through setSizeChangeCallBack before the
 * view's first size change.
 */
package com.jalritec.right.chat;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.widget.LinearLayout;

import com.jalritec.right.service.VarComponent;

public class AudioChatChangeByPadLayout extends LinearLayout {
	
	public AudioChatChangeByPadLayout(Context context) {
		super(context);
	}

	public AudioChatChangeByPadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * onSizeChanged calls this directly on every branch, so it has to be set before the view is
	 * first laid out.
	 */
	OnSizeChangeCallBack sizeChangeCallBack = null;
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {

		Activity context = VarComponent.getActiveActivity();

		Display display = context.getWindowManager().getDefaultDisplay();
		boolean isPad = display.getWidth() > display.getHeight();
		if(isPad){
			sizeChangeCallBack.onCollapse();
		}else{
			// only a height change of at least 70dp counts as the soft keyboard showing or hiding
			final int heightMultiGrant = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					70, VarComponent.getResources().getDisplayMetrics());
					boolean isInput = Math.abs(h - oh) >= heightMultiGrant;
					if (isInput) {
						// For example, at density 2.0 the threshold is 140px: a drop from 1200 to
						// 700 reports expand, while 1200 to 1100 reports nothing.
						if (h < oh) {
							sizeChangeCallBack.onExpand();
						}else {
							sizeChangeCallBack.onCollapse();
						}
					}
				}
	}
	
	public void setSizeChangeCallBack(OnSizeChangeCallBack sizeChangeCallBack){
		this.sizeChangeCallBack = sizeChangeCallBack;
	}
	
	public interface OnSizeChangeCallBack{
		public void onExpand();
		public void onCollapse();
	}
	
}
