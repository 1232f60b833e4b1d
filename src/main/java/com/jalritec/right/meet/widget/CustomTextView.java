/*
 * Shrinks a one-line label's text so it fits its width. init records the layout's text size as the
 * ceiling. Each width change, text change or new ceiling calls refit, which lowers the size from
 * the ceiling one pixel at a time until the text fits or an 8sp floor is reached.
 */
package com.jalritec.right.meet.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Single-line TextView for tags and labels: the text size shrinks (down to a floor) so the whole
 * label fits the view's width, and never grows above the size set with setMaxTextSize (px).
 */
public class CustomTextView extends TextView {

	private static final float MIN_TEXT_SIZE_SP = 8f;
	private float maxTextSizePx;

	public CustomTextView(Context context) {
		super(context);
		init();
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		maxTextSizePx = getTextSize();
	}

	/** Largest text size, in pixels. */
	public void setMaxTextSize(int sizePx) {
		maxTextSizePx = sizePx;
		refit(getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			refit(w);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refit(getWidth());
	}

	private void refit(int width) {
		// The ceiling is still 0 while TextView's constructor sets the first text, before init
		// runs, so this return skips refitting then.
		if (maxTextSizePx <= 0) {
			return;
		}
		// Before layout there is no usable width, so the ceiling is applied unshrunk;
		// onSizeChanged refits once a width exists.
		int available = width - getPaddingLeft() - getPaddingRight();
		float size = maxTextSizePx;
		if (available > 0) {
			float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
			Paint paint = new Paint(getPaint());
			String text = getText() == null ? "" : getText().toString();
			paint.setTextSize(size);
			// Example: a 40px ceiling whose text is too wide at 39px but fits at 38px ends at
			// 38px. Text too wide even at the floor stops at or just under it.
			while (size > min && paint.measureText(text) > available) {
				size -= 1f;
				paint.setTextSize(size);
			}
		}
		if (Math.abs(getTextSize() - size) > 0.5f) {
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
