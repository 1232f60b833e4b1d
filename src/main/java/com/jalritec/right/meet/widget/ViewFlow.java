/*
 * Lays every adapter page out side by side, each sized to the whole view, and shows one by
 * scrolling horizontally to currentScreen times the width. Touches are intercepted once a
 * horizontal move passes the touch slop, and onTouchEvent then drags the scroll. On release a page
 * is chosen by fling speed or nearest position, and the Scroller animates there, advanced by
 * computeScroll each frame. Any adapter data change rebuilds all pages.
 */
package com.jalritec.right.meet.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * Horizontal pager over an Adapter: one page (adapter item) fills the view, a swipe or fling moves
 * to the next or previous page, and the ViewSwitchListener hears which page is shown. All pages
 * are built from the adapter and laid out side by side.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** Told the page now shown after a switch. */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	/**
	 * Fling speed in pixels per second, matching computeCurrentVelocity(1000), above which a
	 * release moves one page however little the page was dragged.
	 */
	private static final int SNAP_VELOCITY = 600;

	protected Adapter adapter;
	protected int currentScreen;
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private float lastMotionX;
	private boolean dragging;
	private final int touchSlop;
	private ViewSwitchListener viewSwitchListener;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetFromAdapter();
		}

		@Override
		public void onInvalidated() {
			resetFromAdapter();
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		viewSwitchListener = listener;
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		currentScreen = 0;
		resetFromAdapter();
	}

	protected void resetFromAdapter() {
		// Pages are not recycled: all children are dropped and each page is built anew with no
		// convertView. currentScreen is then clamped, so a shrunk adapter lands on its last page,
		// or 0 when empty.
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, lp, true);
			}
			if (currentScreen >= adapter.getCount()) {
				currentScreen = Math.max(0, adapter.getCount() - 1);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return currentScreen < getChildCount() ? getChildAt(currentScreen) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return currentScreen;
	}

	@Override
	public void setSelection(int position) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		position = Math.max(0, Math.min(position, adapter.getCount() - 1));
		scroller.forceFinished(true);
		currentScreen = position;
		resetFromAdapter(); // the pages are made anew, so they show the adapter's data as it is now
		// Jumps without animation. Before the first layout getWidth is 0, and onLayout scrolls to
		// the page once it has a size.
		scrollTo(position * getWidth(), 0);
		notifySwitched();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Page i sits at x = i * width; with a 720px view, page 2 spans 1440–2160 and shows at
		// scrollX 1440.
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		if (changed) {
			scrollTo(currentScreen * (r - l), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			// A touch that lands while a snap animation still runs is taken at once, so the user
			// can catch the moving page.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
				dragging = true;
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE: {
			int dx = (int) (lastMotionX - ev.getX());
			lastMotionX = ev.getX();
			// The drag is clamped between the first and last page, with no overscroll.
			int max = (getChildCount() - 1) * getWidth();
			int target = Math.max(0, Math.min(getScrollX() + dx, max));
			scrollTo(target, 0);
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getXVelocity();
			// Positive velocity is a rightward swipe, which goes back a page. Otherwise the
			// nearest page wins: with width 720, scrollX 1000 gives (1000+360)/720 = 1 and scrollX
			// 1100 gives 2.
			if (velocity > SNAP_VELOCITY && currentScreen > 0) {
				snapToScreen(currentScreen - 1);
			} else if (velocity < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
				snapToScreen(currentScreen + 1);
			} else {
				int width = Math.max(1, getWidth());
				snapToScreen((getScrollX() + width / 2) / width);
			}
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		default:
			break;
		}
		return true;
	}

	public void snapToScreen(int screen) {
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		int delta = screen * getWidth() - getScrollX();
		// The animation takes two ms per pixel still to travel, capped at 600 ms; 200px takes 400
		// ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.min(600, Math.abs(delta) * 2));
		// The listener hears only real page changes, not snaps back to the same page.
		boolean switched = screen != currentScreen;
		currentScreen = screen;
		invalidate();
		if (switched) {
			notifySwitched();
		}
	}

	@Override
	public void computeScroll() {
		// The framework calls this while drawing. Each step scrolls to the Scroller's current x
		// and asks for another frame until the animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	protected void notifySwitched() {
		if (viewSwitchListener != null) {
			viewSwitchListener.onSwitched(getSelectedView(), currentScreen);
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
}
