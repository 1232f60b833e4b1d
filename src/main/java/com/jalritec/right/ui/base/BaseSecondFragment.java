package com.jalritec.right.ui.base;

/**
 * Abstract MiniPublishFragment base that always reports a footer.
 */
public abstract class BaseSecondFragment extends MiniPublishFragment {

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected boolean hasFooter() {
		return true;
	}
}
