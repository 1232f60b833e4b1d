/*
 * GridView that swallows move events, so its content cannot be scrolled by dragging.
 */
package com.jalritec.right.meet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 禁止在GRIDVIEW上拖动
 */
public class UnDragableGridView extends GridView {
	public static final String TAG = UnDragableGridView.class.getSimpleName();

	public UnDragableGridView(Context context) {
		super(context, null);
	}

	public UnDragableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnDragableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Move events are consumed without reaching GridView, while down and up events still pass
		// through.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
