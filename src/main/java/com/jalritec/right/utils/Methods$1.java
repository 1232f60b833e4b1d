/*
 * Supplies the views for a ViewSwitcher, each a centered, lightly padded TextView styled with the
 * message_text appearance.
 */
package com.jalritec.right.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jalritec.right.R;

final class Methods$1 implements ViewSwitcher.ViewFactory {
	/**
	 * Must be assigned before the switcher calls makeView, since it is both the view's context and
	 * the source of the text style.
	 */
	Activity activity;

	@Override
	public View makeView() {
		TextView textView = new TextView(activity);
		textView.setPadding(5, 0, 5, 0);
		textView.setGravity(Gravity.CENTER);
		textView.setTextAppearance(activity, R.style.message_text);

		return textView;
	}
}
