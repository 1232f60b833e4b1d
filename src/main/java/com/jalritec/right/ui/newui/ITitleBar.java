package com.jalritec.right.ui.newui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds the left, center and right views of a title bar for a parent; only the left and center
 * views have attach methods.
 */
public interface ITitleBar {
	View createLeftView(Context context, ViewGroup parent);

	void attachLeftView(final ViewGroup parent);

	View createCenterView(Context context, ViewGroup parent);

	View createRightView(Context context, ViewGroup parent);

	void attachCenterView(final ViewGroup parent);

	/** The bar has created the views, before they are put into its containers. */
	default void onSetupStart(TitleBar titleBar) {
	}

	/** The views are in the bar's containers: the left and center views get attached. */
	default void onSetupFinished(TitleBar titleBar) {
		attachLeftView(titleBar.getLeftContainer());
		attachCenterView(titleBar.getMiddleContainer());
	}
}
