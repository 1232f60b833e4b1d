/*
 * Touch listener that dismisses its popupWindow on any touch and consumes the event by returning
 * true.
 */
package com.jalritec.right.ui.base;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

class BaseActivity$3 implements View.OnTouchListener {
	PopupWindow popupWindow;

	public boolean onTouch(View v, MotionEvent event) {
		this.popupWindow.dismiss();
		return true;
	}
}
