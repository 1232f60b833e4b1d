package com.jalritec.right.ui.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalritec.right.ui.base.fragment.AbstractFragment;
import com.jalritec.right.ui.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A page made of tabs, each tab being a child fragment shown in this fragment's content area.
 * Subclasses register their tabs with {@link #addTab} in {@link #onTimeout()} (called while the
 * content view is built) and switch with {@link #selectTab}; {@link #onTabSelected} follows
 * every switch. A tab's fragment is created and its view built the first time it is selected;
 * the other tabs' views are kept but hidden.
 */
public abstract class BaseTabFragment extends BaseFragment {
	private static final String TAG = "BaseTabFragment";

	private final List<Class<? extends AbstractFragment>> tabClasses = new ArrayList<Class<? extends AbstractFragment>>();
	private final List<Bundle> tabArguments = new ArrayList<Bundle>();
	private final List<String> tabTags = new ArrayList<String>();
	private final List<AbstractFragment> tabFragments = new ArrayList<AbstractFragment>();
	private FrameLayout tabContainer;
	private int currentTab = -1;

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		tabContainer = new FrameLayout(getActivity());
		tabClasses.clear();
		tabArguments.clear();
		tabTags.clear();
		tabFragments.clear();
		currentTab = -1;
		onTimeout();
		return tabContainer;
	}

	/** Registers the tabs (see {@link #addTab}); called while the content view is built. */
	protected void onTimeout() {
	}

	/** Adds a tab showing a fragment of class fragmentClass; returns the tab's index. */
	public int addTab(Class<? extends AbstractFragment> fragmentClass, Bundle args, String tag) {
		tabClasses.add(fragmentClass);
		tabArguments.add(args);
		tabTags.add(tag);
		tabFragments.add(null);
		return tabClasses.size() - 1;
	}

	public int getTabCount() {
		return tabClasses.size();
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public AbstractFragment getTabFragment(int index) {
		return index >= 0 && index < tabFragments.size() ? tabFragments.get(index) : null;
	}

	/**
	 * Shows tab index (building it the first time) and hides the others, then calls
	 * onTabSelected(index, byUser). An index out of range does nothing.
	 */
	public void selectTab(int index, boolean byUser) {
		if (index < 0 || index >= tabClasses.size() || tabContainer == null) {
			return;
		}
		if (index != currentTab) {
			AbstractFragment previous = getTabFragment(currentTab);
			if (previous != null) {
				previous.onPause();
			}
			AbstractFragment fragment = tabFragments.get(index);
			if (fragment == null) {
				fragment = createTab(index);
				if (fragment == null) {
					return;
				}
			}
			for (int i = 0; i < tabFragments.size(); i++) {
				AbstractFragment f = tabFragments.get(i);
				if (f != null && f.getRootView() != null) {
					f.getRootView().setVisibility(i == index ? View.VISIBLE : View.GONE);
				}
			}
			currentTab = index;
			fragment.onShow();
			if (isResumed()) {
				fragment.onResume();
			}
		}
		onTabSelected(index, byUser);
	}

	private AbstractFragment createTab(int index) {
		try {
			AbstractFragment fragment = tabClasses.get(index).newInstance();
			Bundle args = tabArguments.get(index);
			if (args != null) {
				fragment.setArguments(args);
			}
			if (tabTags.get(index) != null) {
				fragment.setTag(tabTags.get(index));
			}
			fragment.setParentFragment(this);
			if (host != null) {
				fragment.setHost(host);
			}
			View view = fragment.performCreateView(LayoutInflater.from(getActivity()), tabContainer);
			tabContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			tabFragments.set(index, fragment);
			return fragment;
		} catch (Exception e) {
			Log.e(TAG, "cannot create tab " + tabClasses.get(index).getName(), e);
			return null;
		}
	}

	/** A tab was selected (byUser as passed to selectTab). */
	protected void onTabSelected(int index, boolean byUser) {
	}

	@Override
	public void onResume() {
		super.onResume();
		AbstractFragment current = getTabFragment(currentTab);
		if (current != null) {
			current.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		AbstractFragment current = getTabFragment(currentTab);
		if (current != null) {
			current.onPause();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		AbstractFragment current = getTabFragment(currentTab);
		if (current != null) {
			current.onStop();
		}
	}

	/** The tabs are detached with this fragment: on a pop and when the activity goes (which only marks detached). */
	@Override
	public void markDetached() {
		for (AbstractFragment f : tabFragments) {
			if (f != null) {
				f.markDetached();
			}
		}
		super.markDetached();
	}
}
