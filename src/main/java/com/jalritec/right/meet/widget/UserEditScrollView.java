/*
 * ScrollView that never intercepts touch events from its children, so a touch that begins on a
 * child stays with that child, and the view scrolls only when a touch reaches its own
 * onTouchEvent.
 */
package com.jalritec.right.meet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class UserEditScrollView extends ScrollView {
	private boolean scrollable = true;
	
	public UserEditScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UserEditScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserEditScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

}
