package com.jalritec.right.ui.base;

import android.widget.Toast;

/**
 * Duration 0 is Toast.LENGTH_SHORT; activity and message must be set first.
 */
class BaseActivity$5 implements Runnable {
	BaseActivity activity;
	String message;

	public void run() {
		Toast.makeText(activity, this.message, Toast.LENGTH_SHORT).show();
	}
}
