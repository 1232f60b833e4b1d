package com.jalritec.right.ui.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.jalritec.right.ui.base.fragment.BaseFragment;

/**
 * Base of the second-level pages (web views, publishers): a BaseFragment with the hooks those
 * pages are written against.
 * <ul>
 * <li>{@link #onCreate(Bundle)} then {@link #onFragmentCreated(Bundle)} run when the fragment is
 * attached to its activity, before its content view is built.</li>
 * <li>{@link #onCreateTitleBarView(Context, ViewGroup)} supplies the left title bar view (usually
 * a back button); null keeps BaseFragment's own.</li>
 * <li>{@link #onAnimationStart(Animation)} runs once when the page's entrance starts, after it is
 * shown; pages start their loading there.</li>
 * </ul>
 */
public abstract class MiniPublishFragment extends BaseFragment {

	public MiniPublishFragment() {
		super();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onCreate(savedInstanceState);
		onFragmentCreated(savedInstanceState);
	}

	/** Called once the host activity is known, before the content view is created. */
	public void onCreate(Bundle savedInstanceState) {
	}

	/** Called right after {@link #onCreate(Bundle)}. */
	public void onFragmentCreated(Bundle savedInstanceState) {
	}

	/** The left title bar view of this page, or null for the default. */
	public View onCreateTitleBarView(Context context, ViewGroup parent) {
		return null;
	}

	@Override
	public View createLeftView(Context context, ViewGroup titleParent) {
		View view = onCreateTitleBarView(context, titleParent);
		return view != null ? view : super.createLeftView(context, titleParent);
	}

	@Override
	public void playAnimation(Animation anim) {
		super.playAnimation(anim);
		onAnimationStart(anim);
	}

	/** The entrance of the page starts (anim may be null when there is no animation). */
	public void onAnimationStart(Animation animation) {
	}

	/** Whether the page shows a publisher footer under its content. */
	protected boolean hasFooter() {
		return false;
	}

	public BaseActivity getHostActivity() {
		return getActivity();
	}

	public Resources getAppResources() {
		return getResources();
	}

	public Bundle getFragmentArguments() {
		return getArguments();
	}
}
