/*
 * Keeps one clear-icon drawable, sized once, and a flag for whether it sits in the right
 * compound-drawable slot; show and hide change only that slot, and touch handling reads the flag
 * before testing the tap position.
 */
package com.jalritec.right.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.jalritec.right.R;

/**
 * Search box with a clear icon at its right end: the owner shows the icon while there is text
 * (showClearIcon / hideClearIcon); tapping the icon empties the box.
 */
public class SearchEditText extends EditText {
	private Drawable clearIcon;
	private boolean clearIconShown = false;

	public SearchEditText(Context context) {
		super(context);
		init();
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		clearIcon = getResources().getDrawable(R.drawable.search_clear_icon);
		// setCompoundDrawables draws with the bounds already on the drawable, so without this the
		// icon would have empty bounds.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
	}

	public void showClearIcon() {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], clearIcon, d[3]);
		clearIconShown = true;
	}

	public void hideClearIcon() {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], null, d[3]);
		clearIconShown = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (clearIconShown && event.getAction() == MotionEvent.ACTION_UP) {
			// Only x is tested: width 480, right padding 16 and a 40-pixel icon give iconLeft 424,
			// so lifting at x 424 or more clears.
			int iconLeft = getWidth() - getPaddingRight() - clearIcon.getBounds().width();
			if (event.getX() >= iconLeft) {
				setText("");
				hideClearIcon();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
