package com.jalritec.right.meet;

import android.content.Context;
import android.util.AttributeSet;

import com.jalritec.right.meet.widget.ViewFlow;

/**
 * ViewFlow for the label screen: when the soft keyboard opens the view only shrinks in height;
 * that does not move the pages, and is reported to the OnSoftKeyboardChangeListener (shown when
 * the height drops, hidden when it comes back). The bound indicator follows scrolls and switches.
 */
public class ViewFlowNoSizeChange extends ViewFlow {

	/** Told when the soft keyboard closes. */
	public interface OnSoftKeyboardChangeListener {
		void onSoftKeyboardHide();
	}

	private FlowIndicatorForNoSizeChange indicator;
	private OnSoftKeyboardChangeListener keyboardListener;

	public ViewFlowNoSizeChange(Context context) {
		super(context);
	}

	public ViewFlowNoSizeChange(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewFlowNoSizeChange(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setFlowIndicator(FlowIndicatorForNoSizeChange flowIndicator) {
		indicator = flowIndicator;
		if (indicator != null) {
			indicator.setViewFlow(this);
			setOnViewSwitchListener(indicator);
		}
	}

	public void setOnSoftKeyboardChangeListener(OnSoftKeyboardChangeListener listener) {
		keyboardListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only a height change with the same width is the keyboard; growing back means it closed.
		// The listener is told after this layout pass, since it makes the pages anew.
		if (w == oldw && oldh > 0 && h > oldh && keyboardListener != null) {
			post(keyboardListener::onSoftKeyboardHide);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (indicator != null) {
			indicator.onScrolled(h, v, oldh, oldv);
		}
	}

	/** Number of pages. */
	public int getViewsCount() {
		return adapter == null ? 0 : adapter.getCount();
	}
}
