/*
 * Removes the activity's night-mode overlay from the window's root view and clears the field, so
 * the next enable builds a new overlay.
 */
package com.jalritec.right.ui.base;

import android.view.ViewGroup;

class BaseActivity$7 implements Runnable {
	BaseActivity activity;

	public void run() {
		((ViewGroup) this.activity.getWindow().getDecorView().getRootView())
				.removeView(this.activity.nightModeView);
		this.activity.nightModeView = null;
	}
}
