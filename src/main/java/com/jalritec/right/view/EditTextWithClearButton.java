/*
 * Shows a clear icon as the field's right compound drawable and treats a tap on it as "clear". A
 * text watcher and the focus callback both call updateClearButton, so the icon follows focus and
 * content. onTouchEvent checks for the icon before it hit-tests, so a tap in that strip while the
 * icon is hidden goes to normal editing.
 */
package com.jalritec.right.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.jalritec.right.R;

/**
 * Text field with a clear button at its right end, shown while the field has focus and text.
 * Tapping the button empties the field and tells the OnClearButtonClickListener.
 */
public class EditTextWithClearButton extends EditText {

	/** Told after the clear button emptied the field. */
	public interface OnClearButtonClickListener {
		void onClick();
	}

	private Drawable clearButton;
	private OnClearButtonClickListener clearListener;

	public EditTextWithClearButton(Context context) {
		super(context);
		init();
	}

	public EditTextWithClearButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextWithClearButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		clearButton = getResources().getDrawable(R.drawable.search_clear_icon);
		// setCompoundDrawables uses the bounds exactly as given, so without these the icon would
		// draw at zero size. onTouchEvent also reads this width.
		clearButton.setBounds(0, 0, clearButton.getIntrinsicWidth(), clearButton.getIntrinsicHeight());
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateClearButton();
			}
		});
	}

	public void setOnClearButtonClickListener(OnClearButtonClickListener listener) {
		this.clearListener = listener;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearButton();
	}

	private void updateClearButton() {
		boolean show = isFocused() && getText() != null && getText().length() > 0;
		Drawable[] d = getCompoundDrawables();
		// Slots 0, 1 and 3 (left, top, bottom) are passed back unchanged, so only the right
		// drawable is swapped.
		setCompoundDrawables(d[0], d[1], show ? clearButton : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// Only the x coordinate is tested. With width 400, right padding 10 and a 40-pixel
			// icon, touches at x 350 or more clear the field.
			int buttonLeft = getWidth() - getPaddingRight() - clearButton.getBounds().width();
			if (event.getX() >= buttonLeft) {
				// Emptying the text fires the watcher, which hides the icon again.
				setText("");
				if (clearListener != null) {
					clearListener.onClick();
				}
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
