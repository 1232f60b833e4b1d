package com.jalritec.right.ui.newui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Root layout of the fragment host screens (layout "base"): the fragment container
 * (R.id.right_content) filling the screen, above an optional bottom tab bar (any child tagged
 * "tabhost"). TerminalIAcitvity hides the bar; the desktop shows it.
 */
public class BaseLayout extends LinearLayout {

	/** A tab of the bottom bar was tapped: its type and any extras. */
	public interface TabItemClickListener {
		void onTabItemClick(int type, Bundle extra);
	}

	private boolean tabHostVisible = true;

	public BaseLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public BaseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** Shows or hides the bottom tab bar, if the layout has one. */
	public void setTabHostVisible(boolean visible) {
		tabHostVisible = visible;
		View tabHost = findViewWithTag("tabhost");
		if (tabHost != null) {
			tabHost.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public boolean isTabHostVisible() {
		return tabHostVisible;
	}
}
