package com.jalritec.right.ui.base;

import android.widget.Toast;

/**
 * A short toast; activity and message must be set first.
 */
class BaseActivity$5 implements Runnable {
	BaseActivity activity;
	String message;

	public void run() {
		Toast.makeText(activity, this.message, Toast.LENGTH_SHORT).show();
	}
}
