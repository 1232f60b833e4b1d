/*
 * Shows the fragment's progress bar when flag is true and the fragment has a loading view,
 * otherwise dismisses it if shown.
 */
package com.jalritec.right.utils;

import com.jalritec.right.ui.base.fragment.BaseFragment;

final class Methods$4 implements Runnable {
	boolean flag;
	BaseFragment fragment;

	@Override
	public void run() {
		if (flag) {
			if (fragment.hasLoadingView()) {
				fragment.showProgressBar();
			}
		} else {
			if (fragment.isProgressBarShowing()) {
				fragment.dismissProgressBar();
			}
		}

	}
}
