/*
 * A LinearLayout with a fixed light background that lets a registered listener decide whether to
 * take touches from its children. When onCloseMotion returns true the layout intercepts the
 * gesture. Because onTouchEvent returns true, every event that reaches the layout itself is
 * consumed and never passes to views behind it.
 */
package com.jalritec.right.chat;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class Chatlist_EventLayout extends LinearLayout {

	public interface closeMotionListener {
		boolean onCloseMotion();
	}

	public Chatlist_EventLayout(Context context) {
		super(context);
	}

	public Chatlist_EventLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Chatlist_EventLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private closeMotionListener closeMotionListener;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setBackgroundColor(Color.parseColor("#E0E7F1"));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return closeMotionListener != null ? closeMotionListener.onCloseMotion() : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public void set_closeMotion(closeMotionListener closeMotionListener) {

		this.closeMotionListener = closeMotionListener;

	}

}
