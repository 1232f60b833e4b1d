package com.jalritec.right.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalritec.right.R;

/**
 * The "load more" row at the end of a list: a label, with a spinner while the next page loads.
 */
public class LoadMoreViewItem extends LinearLayout {
	private final TextView label;
	private final ProgressBar spinner;

	public LoadMoreViewItem(Context context) {
		this(context, null);
	}

	public LoadMoreViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		spinner.setVisibility(View.GONE);
		addView(spinner);
		label = new TextView(context);
		label.setText(R.string.load_more_item_layout_1);
		label.setPadding(pad / 2, 0, 0, 0);
		addView(label);
	}

	/** Shows the spinner (and "loading" text) while true, the "load more" label otherwise. */
	public void setLoading(boolean loading) {
		spinner.setVisibility(loading ? View.VISIBLE : View.GONE);
		label.setText(loading ? R.string.loading : R.string.load_more_item_layout_1);
	}

	public boolean isLoading() {
		return spinner.getVisibility() == View.VISIBLE;
	}
}
