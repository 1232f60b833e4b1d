/*
 * A RelativeLayout that reports the soft keyboard opening or closing by watching its own size. In
 * landscape (default display wider than tall), every size change is reported as hidden. In
 * portrait, only a height change of at least 80dp is reported: shown when the height shrank,
 * hidden when it grew. With no listener set, size changes are not reported.
 */
package com.jalritec.right.meet;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class KBSpcetorFrameLayout extends RelativeLayout {

	/**
	 * Null until setOnSoftKeyboardChangeListener is called; while it is null, onSizeChanged skips
	 * the display and density lookups.
	 */
	KBSpcetorFrameLayout$OnSoftKeyboardChangeListener listener = null;
	
	public KBSpcetorFrameLayout(Context context) {
		super(context);
	}

	public KBSpcetorFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KBSpcetorFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) {
			WindowManager wm = (WindowManager) getContext().getApplicationContext().
					getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// The landscape branch does not apply the 80dp check, so a width-only change is also
			// reported as hidden.
			if (display.getWidth() > display.getHeight()) {
				listener.onSoftKeyboardHidden(w, h, oldw, oldh);
			} else {
				// a height change of at least 80dp counts as the soft keyboard opening or closing
				if (Math.abs(h - oldh) >= (int)TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 80,
						getContext().getResources().getDisplayMetrics())) {

					// Example at density 2: the threshold is 160px. A height drop from 1700 to
					// 1000 reports shown, the return to 1700 reports hidden, and a 100px change
					// reports nothing.
					if (h < oldh) {
						listener.onSoftKeyboardShown(w, h, oldw, oldh);
					} else {
						listener.onSoftKeyboardHidden(w, h, oldw, oldh);
					}
				}
			}			
		}
	}

	public void setOnSoftKeyboardChangeListener(KBSpcetorFrameLayout$OnSoftKeyboardChangeListener l) {

		listener = l;
	}
}
