/*
 * Runs on the last activity's UI thread after a session failure, relaunching the desktop activity
 * with a failure extra and then re-arming the shared one-shot session-failure flag.
 */
package com.jalritec.right.utils;

import android.app.Activity;
import android.content.Intent;

import com.jalritec.right.desktop.NewDesktopActivity;

final class Methods$2 implements Runnable {
	final Activity activity;

	Methods$2(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intent = new Intent(this.activity, NewDesktopActivity.class);
		intent.putExtra("is_session_key_failure", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		// The desktop itself is kept because CLEAR_TOP reuses it; any other activity is finished.
		if (!(this.activity instanceof NewDesktopActivity)) {
			activity.finish();
		}
		// Setting the flag back to true lets a later session failure be handled again.
		Methods.sessionFailureHandled.set(true);
	}
}
