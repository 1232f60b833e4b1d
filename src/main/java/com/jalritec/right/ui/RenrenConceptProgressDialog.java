/*
 * Shows a modal busy indicator built in code: a dark, rounded, horizontal card holding an
 * indeterminate spinner, followed by a message that is shown only when it is non-empty.
 * show(String) sets the message and displays the dialog in a single call.
 */
package com.jalritec.right.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal "working..." dialog: a spinner and an optional message. Back cancels it (and
 * calls the OnCancelListener); a touch outside does not.
 */
public class RenrenConceptProgressDialog extends Dialog {
	private final TextView messageView;

	public RenrenConceptProgressDialog(Context context) {
		super(context);
		// Must come before setContentView, which runs later in this constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		if (window != null) {
			// The transparent window lets only the rounded card show.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (16 * density + 0.5f);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setGravity(Gravity.CENTER_VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		// The alpha byte E6 makes the card about 90% opaque.
		bg.setColor(0xE6333333);
		bg.setCornerRadius(6 * density);
		root.setBackgroundDrawable(bg);

		ProgressBar spinner = new ProgressBar(context);
		spinner.setIndeterminate(true);
		root.addView(spinner);

		messageView = new TextView(context);
		messageView.setTextColor(Color.WHITE);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// The left padding separates the text from the spinner, and it applies only while the text
		// is visible.
		messageView.setPadding(pad, 0, 0, 0);
		messageView.setVisibility(View.GONE);
		root.addView(messageView);

		setContentView(root);
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
		// A null or empty message hides the text, leaving just the spinner.
		messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}

	/** Sets the message and shows the dialog; returns it so the caller can chain setCancelable. */
	public RenrenConceptProgressDialog show(String message) {
		// The message is set before show(), so the first frame already has the right layout.
		setMessage(message);
		show();
		return this;
	}
}
