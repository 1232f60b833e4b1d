/*
 * Shows or hides the app's single shared toast on the main thread. Methods.postToast posts it, and
 * the toast is created once from the application context and then reused for every message.
 */
package com.jalritec.right.utils;

import android.widget.Toast;

import com.jalritec.right.base.RenrenApplication;

final class Methods$3 implements Runnable {
	final CharSequence text;
	final boolean isLong;

	Methods$3(CharSequence text, boolean isLong) {
		this.text = text;
		this.isLong = isLong;
	}

	@Override
	public void run() {
		// If the application singleton does not yet exist, no toast is created and the call does
		// nothing.
		if (Variables.toast == null) {
			if (RenrenApplication.getInstance() != null) {
				Variables.toast = Toast.makeText(RenrenApplication.getInstance()
						.getApplicationContext(), "", Toast.LENGTH_LONG);
			}
		}
		if (Variables.toast != null) {
			// A null text is the way to hide whatever toast is currently showing.
			if (this.text == null) {
				Variables.toast.cancel();
			} else {
				// Reusing one toast means a new message replaces the text of the visible one.
				Variables.toast.setText(this.text);
				Variables.toast.setDuration(this.isLong ? Toast.LENGTH_LONG
						: Toast.LENGTH_SHORT);
				Variables.toast.show();
			}
		}
	}
}
