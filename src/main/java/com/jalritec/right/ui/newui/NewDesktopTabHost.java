/*
 * Bottom tab bar of four equal-width tabs whose order comes from saved settings. Construction
 * builds one TabItem per slot, reads each slot's type from SettingManager, inflates its container
 * and wires a click on it to setSelected(type). setSelected deselects every tab, highlights the
 * one with that type and reports the type to the registered listener. The static setTabSequence
 * turns a letter string into the saved type array and does not touch tabs already built.
 */
package com.jalritec.right.ui.newui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.settingManager.SettingManager;
import com.jalritec.right.ui.base.resources.ThemeManager;
import com.jalritec.right.utils.Methods;

public class NewDesktopTabHost extends ViewGroup {

	/**
	 * Starting value only; initTabs replaces it with the R.dimen.tabhost_height dimension in
	 * pixels before the first measure.
	 */
	public int tabHeight = 135;

	/**
	 * Always four entries, indexed by position in the bar, each holding a type read from settings.
	 */
	private TabItem[] tabItems;
	private BaseLayout.TabItemClickListener tabItemClickListener;

	public interface TabType {

	}

	public NewDesktopTabHost(final Context context) {
		this(context, null, 0);
	}

	public NewDesktopTabHost(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NewDesktopTabHost(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		initTabs(context);
	}

	/**
	 * Scans in position order, so with duplicate types the leftmost tab wins; returns null when no
	 * tab has the type.
	 */
	private TabItem findTabItem(final int type) {
		for (final TabItem item : tabItems) {
			if (item.getType() == type) {
				return item;
			}
		}
		return null;
	}

	private void resetTabs() {
		for (int i = 0; i < tabItems.length; i++) {
			tabItems[i].deselect();
		}
	}

	/**
	 * Slot i reads its type from SettingManager, and containers are added in the same order, so
	 * child index matches position and slot 0 is the leftmost tab.
	 */
	private void initTabs(final Context context) {
		tabHeight = (int) getResources().getDimension(R.dimen.tabhost_height);
		Log.d("TABHOST", "tabheight " + tabHeight);
		tabItems = new TabItem[4];
		setBackgroundResource(R.drawable.tab_bg);
		for (int i = 0; i < 4; i++) {
			final int type = SettingManager.getInstance().getIndexedInt(i);
			tabItems[i] = new TabItem(this, context);
			tabItems[i].setType(type);
			tabItems[i].setIndex(i);
			Methods.logInfo("TABList", "tabs[" + i + "] = " + type);
			setupTab(tabItems[i]);
			addView(tabItems[i].getContainer());
		}
	}

	private void setupTab(final TabItem item) {
		// Types 0 to 3 each get a fixed view id and a pressed/normal icon pair; any other type
		// keeps icon resources of 0 and no id.
		switch (item.getType()) {
		case 0:
			item.getContainer().setId(R.id.ID_TABHOST_FRIENDS);
			item.setIconResources(R.drawable.common_btn_feed_pressdown, R.drawable.common_btn_feed_normal);
			break;
		case 1:
			item.getContainer().setId(R.id.ID_TABHOST_CONTACTS);
			item.setIconResources(R.drawable.common_btn_buddy_pressdown, R.drawable.common_btn_buddy_normal);
			break;
		case 2:
			item.getContainer().setId(R.id.ID_TABHOST_DISCOVER);
			item.setIconResources(R.drawable.common_btn_explore_pressdown, R.drawable.common_btn_explore_normal);
			break;
		case 3:
			item.getContainer().setId(R.id.ID_TABHOST_ME);
			item.setIconResources(R.drawable.common_btn_me_pressdown, R.drawable.common_btn_me_normal);
			break;
		default:
			break;
		}

		// The listener captures the item, so a click selects by the tab's type, not by its
		// position.
		item.getContainer().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				setSelected(item.getType());
			}
		});
	}

	/**
	 * Length 4 with all four letters present means each of f, c, d and m appears exactly once,
	 * e.g. "mdcf" passes while "ffcd" fails for lacking m.
	 */
	private static boolean isValidTabSequence(final String tabSeq) {
		final boolean valid = !TextUtils.isEmpty(tabSeq) && tabSeq.length() == 4 && tabSeq.contains("f") && tabSeq.contains("c") && tabSeq.contains("d")
				&& tabSeq.contains("m");
		if (!valid) {
			Log.e("TABHOST", "TabSequence is invalid, tabSeq:" + tabSeq);
		}
		return valid;
	}

	/**
	 * Maps each letter at its position to a type (f to 0, c to 1, d to 2, m to 3), so "mfcd" saves
	 * [3, 0, 1, 2]; an invalid string is only logged and nothing is saved.
	 */
	public static void setTabSequence(final String tabSeq) {
		if (isValidTabSequence(tabSeq)) {
			String tab;
			final int[] tabs = new int[4];
			for (int i = 0; i < tabSeq.length(); i++) {
				tab = tabSeq.substring(i, i + 1);
				if (tab.equals("f")) {
					tabs[i] = 0;
				} else if (tab.equals("c")) {
					tabs[i] = 1;
				} else if (tab.equals("d")) {
					tabs[i] = 2;
				} else if (tab.equals("m")) {
					tabs[i] = 3;
				}
				Methods.logInfo("TABList", "tab index = " + i + tab);
			}
			SettingManager.getInstance().saveIntArray(tabs);
		}
	}

	/**
	 * Returning false never intercepts, so taps reach the tab containers and their click
	 * listeners.
	 */
	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		return false;
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		// Each tab gets the full height and an equal share of the width by integer division: 1080
		// pixels wide gives slots of 270 starting at x 0, 270, 540 and 810.
		final int H2 = bottom - top;
		final int W2 = (right - left) / tabItems.length;

		for (int i = 0; i < tabItems.length; i++) {
			tabItems[i].getContainer().layout(i * W2, 0, (i + 1) * W2, H2);
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Only the width spec is read; the height is always tabHeight whatever the parent asks.
		// Math.round changes nothing because W / length is already integer division.
		final int W = MeasureSpec.getSize(widthMeasureSpec);

		final int W2 = Math.round(W / tabItems.length);
		for (int i = 0; i < tabItems.length; i++) {
			tabItems[i].getContainer().measure(MeasureSpec.makeMeasureSpec(W2, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(tabHeight, MeasureSpec.EXACTLY));
		}
		Log.i("Publisher", "W=" + W2 + MeasureSpec.EXACTLY + " H= " + tabHeight + MeasureSpec.EXACTLY);
		setMeasuredDimension(W, tabHeight);
	}

	/**
	 * Returns false for every action, so this view itself consumes no gesture.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return false;
	}

	/**
	 * This int overload takes a tab type and is distinct from View.setSelected(boolean).
	 */
	public void setSelected(final int type) {
		setSelected(type, null);
	}

	public void setSelected(final int type, final Bundle extra) {
		// All tabs are deselected first, so an unknown type leaves none highlighted and the
		// listener is not called.
		resetTabs();
		final TabItem item = findTabItem(type);
		if (item != null) {
			item.select();
			if (tabItemClickListener != null) {
				tabItemClickListener.onTabItemClick(item.getType(), extra);
			}
		}
	}

	public void setTabItemClickListenre(final BaseLayout.TabItemClickListener tabItemClickListener) {
		this.tabItemClickListener = tabItemClickListener;
	}

	class TabItem {

		protected Context context;
		protected NewDesktopTabHost host;

		protected int type;

		protected int selectedIconRes;

		protected int normalIconRes;

		protected TextView label;

		protected ImageView icon;

		protected ViewGroup container;

		protected int index;

		protected ImageView indicator;

		public TabItem(final NewDesktopTabHost host, final Context context) {
			this.host = host;
			this.context = context;
			// Inflates the container at construction so later getContainer calls return the same
			// views.
			getContainer();
		}

		public int getType() {
			return type;
		}

		public void setType(final int type) {
			this.type = type;
		}

		public void setIconResources(final int selectedIconRes, final int normalIconRes) {
			this.selectedIconRes = selectedIconRes;
			this.normalIconRes = normalIconRes;
		}

		public ViewGroup getContainer() {
			// Inflated once and cached, with the icon, label and indicator views looked up at the
			// same time.
			if (container == null) {
				final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				container = (ViewGroup) inflater.inflate(R.layout.vc_0_0_1_tab_item, null);
				icon = (ImageView) container.findViewById(R.id.ID_IMAGE_TAB);
				label = (TextView) container.findViewById(R.id.ID_TEXT_TAB);
				indicator = (ImageView) container.findViewById(R.id.ID_IMAGE_INDICATOR);
			}

			return container;
		}

		public void setIndex(final int index) {
			this.index = index;
		}

		public void select() {
			// ThemeManager is given the target view, the setter name to call and the resource to
			// pass; deselect does the same with the normal resources.
			ThemeManager.getInstance().setNodeTheme(icon, "setImageDrawable", selectedIconRes, Drawable.class);
			ThemeManager.getInstance().setNodeTheme(container, "setBackgroundDrawable", R.drawable.tab_item_selected_bg, Drawable.class);
		}

		public void deselect() {
			ThemeManager.getInstance().setNodeTheme(icon, "setImageDrawable", normalIconRes, Drawable.class);
			ThemeManager.getInstance().setNodeTheme(container, "setBackgroundDrawable", R.drawable.tabbar_bg_unpress, Drawable.class);
		}
	}

}
