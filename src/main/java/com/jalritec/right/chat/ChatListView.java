/*
 * Chat message list that, on every size change, selects the position equal to the adapter's count
 * to move toward the end, and hides the selector highlight.
 */
package com.jalritec.right.chat;

import android.content.Context;
import android.util.AttributeSet;

import com.jalritec.right.view.ScrollOverListView;

public class ChatListView extends ScrollOverListView {

	public ChatListView(Context context) {
		super(context);
	}

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Skipped until an adapter is set.
		if (getAdapter() != null) {
			setSelection(getAdapter().getCount());
		}
		getSelector().setVisible(false, false);
	}

}
