/*
 * Runnable posted 500 ms after a letter touch; it runs on the handler's thread and hides the
 * overlay letter.
 */
package com.jalritec.right.friends;

import android.view.View;

public class OverlayThread implements Runnable {
	final BaseCommonFriendListFragment fragment;

	protected OverlayThread(BaseCommonFriendListFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void run() {
		if (this.fragment.overlayText != null) {
			this.fragment.overlayText.setVisibility(View.GONE);
		}
	}
}
