/*
 * Turns this FrameLayout's size changes into keyboard shown or hidden callbacks, while measuring
 * and layout stay as in FrameLayout. With a callback set, a landscape display always reports
 * hidden. In portrait, a height change of at least 50 dp counts: shrinking reports the keyboard
 * shown, growing reports it hidden.
 */
package com.jalritec.right.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.widget.FrameLayout;

import com.jalritec.right.service.VarComponent;

public class FriendsFrameLayout extends FrameLayout {

	OnSizeChangeCallBack sizeChangeCallBack = null;

	public FriendsFrameLayout(Context context) {

		super(context);
	}

	public FriendsFrameLayout(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		if (sizeChangeCallBack != null) {
			Display d = VarComponent.getActiveActivity().getWindowManager().getDefaultDisplay();
			if (d.getWidth() > d.getHeight()) {
				// 横屏
				sizeChangeCallBack.onKeyboardHidden();
			} 
			else {
				float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						50.0f, VarComponent.getResources()
								.getDisplayMetrics());
				// Smaller changes are ignored; e.g. at density 3 the threshold is 150 px, so a
				// drop from 1800 to 1000 reports shown and a 100 px change reports nothing.
				if (Math.abs(h-oldh) >= (int) px) {
					if (h < oldh) {
						sizeChangeCallBack.onKeyboardShown();
					} else
						sizeChangeCallBack.onKeyboardHidden();
				}

			}
		}
	}

	public void setSizeChangeCallBack(OnSizeChangeCallBack sizeChangeCallBack) {
		this.sizeChangeCallBack = sizeChangeCallBack;
	}

	public interface OnSizeChangeCallBack {

		void onKeyboardHidden();

		void onKeyboardShown();

	}

}
