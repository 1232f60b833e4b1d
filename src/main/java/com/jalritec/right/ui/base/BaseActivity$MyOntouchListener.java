/*
 * Callback that BaseActivity.onTouchEvent calls with every touch event before default handling.
 */
package com.jalritec.right.ui.base;

import android.view.MotionEvent;

public abstract interface BaseActivity$MyOntouchListener {
	public abstract void handleTouch(MotionEvent event);
}
