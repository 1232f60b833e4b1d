package com.jalritec.right.ui.base;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.jalritec.right.ui.newui.TitleBar;

/**
 * The root view of a BaseFragment: its TitleBar on top and its content below.
 * <ul>
 * <li>flipPage: a horizontal swipe from left to right goes back (pops the fragment or finishes
 * the activity), unless a child marked the gesture as its own with
 * {@link #setConsumedForAncestor(ViewParent, boolean)}.</li>
 * <li>titlebarAutoVisible: dragging the content up hides the title bar, dragging it down shows it
 * again.</li>
 * </ul>
 */
public class WrapFragmentLayout extends LinearLayout {
	private final BaseActivity activity;
	private TitleBar titleBar;
	private View content;
	private boolean flipPage = false;
	private boolean titlebarAutoVisible = false;
	/** Set by a child that handles the current gesture itself. */
	private boolean consumedByChild = false;

	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean flipping = false;

	public WrapFragmentLayout(BaseActivity activity) {
		super(activity);
		this.activity = activity;
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	/**
	 * Marks (or clears) the current gesture as handled by a child, on the nearest
	 * WrapFragmentLayout above parent.
	 */
	public static void setConsumedForAncestor(ViewParent parent, boolean consumed) {
		while (parent != null) {
			if (parent instanceof WrapFragmentLayout) {
				((WrapFragmentLayout) parent).consumedByChild = consumed;
				return;
			}
			parent = parent.getParent();
		}
	}

	public void setFlipPage(boolean flipPage) {
		this.flipPage = flipPage;
	}

	public void setTitlebarAutoVisible(boolean autoVisible) {
		this.titlebarAutoVisible = autoVisible;
	}

	/** Puts the title bar on top and the content, filling the rest, below it. */
	public void setTitleBarAndContent(TitleBar titleBar, View content) {
		removeAllViews();
		this.titleBar = titleBar;
		this.content = content;
		if (titleBar != null) {
			ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
			int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
			addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		}
		if (content != null) {
			addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	/** Shows the title bar again if auto-hiding had hidden it (its own visibility flag stays). */
	public void showTitleBar() {
		if (titleBar != null) {
			titleBar.setTranslationY(0);
		}
		requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			flipping = false;
			consumedByChild = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (titlebarAutoVisible && titleBar != null
					&& Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
				titleBar.setVisibility(dy < 0 ? GONE : VISIBLE);
			}
			if (flipPage && !consumedByChild && dx > touchSlop * 2 && Math.abs(dx) > Math.abs(dy) * 2) {
				flipping = true;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!flipping) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP) {
			flipping = false;
			if (ev.getX() - downX > getWidth() / 4) {
				activity.popFragmentOrFinish();
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			flipping = false;
		}
		return true;
	}

	public View getContent() {
		return content;
	}
}
