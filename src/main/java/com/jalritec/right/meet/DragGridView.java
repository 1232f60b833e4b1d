/*
 * A grid whose cells can be long-pressed and dragged as a floating copy to reorder them. On
 * ACTION_DOWN, dispatchTouchEvent records the cell, snapshots it and schedules longPressRunnable
 * after dragResponseDelay; moving out of the cell first cancels it. When the runnable fires, it
 * hides the cell and adds the snapshot as an overlay window. onTouchEvent then moves the overlay,
 * tryReorder moves entries through the adapter and animates the neighbours, and scrollRunnable
 * scrolls near the top or bottom edge. The context must be a MeetUserEditActivity, whose
 * hasImageAt decides which cells may be grabbed or targeted, and the intercepted flag blocks drags
 * from starting.
 */
package com.jalritec.right.meet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.jalritec.right.chat.GroupMembersGridView;
import com.jalritec.right.log.RenrenLog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

public class DragGridView extends GroupMembersGridView {
	
	public String logTag = DragGridView.class.getSimpleName();
	
	/**
	 * Set by setAdapter, which rejects adapters that do not implement the interface.
	 */
	private DragGridBaseAdapter dragAdapter;
	private int numColumns, horizontalSpacing;
	/**
	 * Has no initializer, so a value set by setNumColumns during the super constructor (for
	 * example from XML attributes) survives; otherwise the constructor sets AUTO_FIT and onMeasure
	 * works out the count.
	 */
	private boolean hasNumColumns;
	private Vibrator vibrator;
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragLayoutParams;
	private ImageView dragImageView;
	/**
	 * Adapter position of the dragged entry, moved along after each reorder's layout pass.
	 */
	private int dragPosition;
	private int downX, downY, currentX;
	int currentY;
	/**
	 * touchOffset is where the finger sits inside the grabbed cell, and screenOffset converts view
	 * coordinates to raw screen ones; together they keep the overlay under the finger at the point
	 * where it grabbed the cell.
	 */
	private int touchOffsetX, touchOffsetY, screenOffsetX, screenOffsetY, statusBarHeight, columnWidth;
	/**
	 * Milliseconds the finger must stay on a cell before a drag starts; setDragResponseMS changes
	 * it.
	 */
	private long dragResponseDelay = 1000;
	boolean isDragging = false;
	private MeetUserEditActivity activity;
	private int verticalSpacing;
	
	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		statusBarHeight = getStatusBarHeight(context);
		activity = (MeetUserEditActivity) context;
		if (!hasNumColumns) {
			numColumns = AUTO_FIT;
		}
	}
	
	Handler handler = new Handler();
	/**
	 * Relies on downView and bmp from the latest ACTION_DOWN; it does nothing while intercepted.
	 */
	private Runnable longPressRunnable = new Runnable() {
		public void run() {
			if (!intercepted) {
				if (statusListener != null) {
					statusListener.onDragStart();
				}
				isDragging = true;
				vibrator.vibrate(50);
				downView.setVisibility(View.INVISIBLE);
				showDragImage(bmp, downX, downY);
			}
		}
	};
	DragGridViewStatusListener statusListener;
	/**
	 * Set on each press to 4/5 and 1/5 of the view's height; for a height of 1000 that gives 800
	 * and 200.
	 */
	int lowerScrollBound;
	int upperScrollBound;
	/**
	 * Scrolls 20 px down when the finger is below lowerScrollBound, or up when above
	 * upperScrollBound, and reposts itself every 25 ms; in the middle band it scrolls by 0 and
	 * stops.
	 */
	Runnable scrollRunnable = new Runnable() {
		public void run() {
			int offset;
			if (!intercepted) {
				if (getFirstVisiblePosition() == 0 || getLastVisiblePosition() == getCount() - 1) {
					handler.removeCallbacks(scrollRunnable);
				}
				if (currentY > lowerScrollBound) {
					offset = 20;
					handler.postDelayed(scrollRunnable, 25);
				} else if (currentY < upperScrollBound) {
					offset = -20;
					handler.postDelayed(scrollRunnable, 25);
				} else {
					offset = 0;
					handler.removeCallbacks(scrollRunnable);
				}
				smoothScrollBy(offset, 10);
			}
		}
	};
	View downView = null;
	/**
	 * Cleared by tryReorder and set again only when the reorder animation ends, so one move runs
	 * at a time.
	 */
	boolean canReorder = true;
	
	/**
	 * Uses the top of the window's visible frame. When that is 0, it reads the platform's internal
	 * dimension by reflection, and stays 0 if that fails. The context must be an Activity.
	 */
	private static int getStatusBarHeight(Context context) {
		Rect rect = new Rect();
		Activity activity = (Activity) context;
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		if (statusBarHeight == 0) {
			// fall back to the platform's internal dimension resource
			Class<?> c = null;
			Object obj = null;
			Field field = null;
			int x = 0;
			try {
				c = Class.forName("com.android.internal.R$dimen");
				obj = c.newInstance();
				field = c.getField("status_bar_height");
				x = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = context.getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

	Bitmap bmp;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only bookkeeping happens here; every event still goes on to super.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			dragPosition = pointToPosition(downX, downY);
			// This check runs before the INVALID_POSITION check, so hasImageAt also receives -1
			// for touches between cells.
			if (!activity.hasImageAt(dragPosition)) {
				return super.dispatchTouchEvent(ev);
			}
			if (dragPosition == AdapterView.INVALID_POSITION) {
				return super.dispatchTouchEvent(ev);
			}
			handler.postDelayed(longPressRunnable, dragResponseDelay);
			downView = getChildAt(dragPosition - getFirstVisiblePosition());
			touchOffsetY = downY - downView.getTop();
			touchOffsetX = downX - downView.getLeft();
			screenOffsetY = (int) (ev.getRawY() - downY);
			screenOffsetX = (int) (ev.getRawX() - downX);
			upperScrollBound = getHeight() / 5;
			lowerScrollBound = getHeight() * 4/5;
			// createBitmap copies the cache, so bmp stays usable after destroyDrawingCache.
			downView.setDrawingCacheEnabled(true);
			bmp = Bitmap.createBitmap(downView.getDrawingCache());
			downView.destroyDrawingCache();
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) ev.getX();
			int moveY = (int) ev.getY();
			// Leaving the pressed cell before the delay cancels the pending drag start.
			if (!isPointInView(downView, moveX, moveY)) {
				handler.removeCallbacks(longPressRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(longPressRunnable);
			handler.removeCallbacks(scrollRunnable);
			// onDragEnd fires on every ACTION_UP or ACTION_CANCEL that is not intercepted, even
			// when no drag started.
			if (!intercepted && statusListener != null) {
				statusListener.onDragEnd();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	public boolean getIsIntercepted() {
		return intercepted;
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: a width of 1000, columnWidth 300 and spacing 60 gives 1000/300 = 3 columns,
		// which need 1020 px, so the count drops to 2 (660 px). Without a column width, 2 is used.
		// The result is stored in the field that animateReorder uses, and it is worked out only
		// once, since numColumns is no longer AUTO_FIT afterwards.
		if (numColumns == AUTO_FIT) {
			int columns = 1;
			if (columnWidth > 0) {
				int selfWidth = Math.max(MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight(), 0);
				columns = selfWidth / columnWidth;
				if (columns > 0) {
					int expandedWidth = columnWidth * columns + horizontalSpacing * (columns - 1);
					while (columns != 1 && expandedWidth > selfWidth) {
						columns--;
						expandedWidth = columnWidth * columns + horizontalSpacing * (columns - 1);
					}
				} else {
					columns = 1;
				}
			} else {
				columns = 2;
			}
			numColumns = columns;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * FLAG_NOT_TOUCHABLE lets touches pass through the overlay to this grid; the y position also
	 * subtracts statusBarHeight.
	 */
	private WindowManager.LayoutParams getDragImageLayoutParams(int x, int y) {
		dragLayoutParams = new WindowManager.LayoutParams();
		dragLayoutParams.format = PixelFormat.TRANSLUCENT;
		dragLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		dragLayoutParams.x = x - touchOffsetX + screenOffsetX;
		dragLayoutParams.y = y - touchOffsetY + screenOffsetY - statusBarHeight;
		dragLayoutParams.alpha = 0.55f;
		dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		return dragLayoutParams;
	}
	
	/**
	 * Edges count as inside; a null view is never hit.
	 */
	private boolean isPointInView(View v, int x, int y) {
		if (v == null) {
			return false;
		}
		int left = v.getLeft();
		int top = v.getTop();
		if (x >= left && x <= left + v.getWidth() && y >= top && y <= top + v.getHeight()) {
			return true;
		}
		return false;
	}
	
	boolean intercepted = false;
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean onTouchEvent;
		if (isDragging && dragImageView != null){
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				currentX = (int) ev.getX();
				currentY = (int) ev.getY();
				updateDragImage(currentX, currentY);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				isDragging = false;
				break;
			}
			onTouchEvent = true;
		} else {
			onTouchEvent = super.onTouchEvent(ev);
		}
		return onTouchEvent;
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (!(adapter instanceof DragGridBaseAdapter)) {
			throw new IllegalStateException("the adapter must be implements DragGridAdapter");
		} else {
			dragAdapter = (DragGridBaseAdapter) adapter;
		}
	}
	
	@Override
	public void setColumnWidth(int columnWidth) {
		super.setColumnWidth(columnWidth);
		this.columnWidth = columnWidth;
	}

	public void setDragResponseMS(long dragResponseMS) {
		this.dragResponseDelay = dragResponseMS;
	}

	void setDragViewStatusListener(DragGridView.DragGridViewStatusListener statusListener) {
		this.statusListener = statusListener;
	}
	
	@Override
	public void setHorizontalSpacing(int horizontalSpacing) {
		super.setHorizontalSpacing(horizontalSpacing);
		this.horizontalSpacing = horizontalSpacing;
	}
	
	/**
	 * Clearing the flag also drops any pending long press and scroll steps; setting it leaves them
	 * queued, and both then do nothing when they run.
	 */
	public void setIsIntercepted(boolean intercepted) {
		this.intercepted = intercepted;
		if (!this.intercepted) {
			handler.removeCallbacks(longPressRunnable);
			handler.removeCallbacks(scrollRunnable);
		}
	}
	
	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		hasNumColumns = true;
		this.numColumns = numColumns;
	}
	
	@Override
	public void setVerticalSpacing(int verticalSpacing) {
		super.setVerticalSpacing(verticalSpacing);
		this.verticalSpacing = verticalSpacing;
	}
	
	/**
	 * The field is nulled so that a second call does nothing.
	 */
	private void removeDragImage() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}
	
	private void showDragImage(Bitmap bitmap, int x, int y) {
		WindowManager.LayoutParams layoutParams = getDragImageLayoutParams(x, y);
		dragImageView = new ImageView(getContext());
		dragImageView.setImageBitmap(bitmap);
		windowManager.addView(dragImageView, layoutParams);
	}
	
	/**
	 * Reposts scrollRunnable after removing it, so only one scroll chain is queued.
	 */
	private void updateDragImage(int x, int y) {
		dragLayoutParams.x = x - touchOffsetX + screenOffsetX;
		dragLayoutParams.y = y - touchOffsetY + screenOffsetY - statusBarHeight;
		windowManager.updateViewLayout(dragImageView, dragLayoutParams);
		tryReorder(x, y);
		handler.removeCallbacks(scrollRunnable);
		handler.post(scrollRunnable);
	}
	
	/**
	 * Animates from the given offset back to 0, so a cell drawn in its new slot starts where it
	 * used to be and slides in.
	 */
	private AnimatorSet createSlideAnimator(View view, float fromX, float toX, float fromY, float toY) {
		ObjectAnimator animX = ObjectAnimator.ofFloat(view, "translationX", new float[] {fromX, toX});
		ObjectAnimator animY = ObjectAnimator.ofFloat(view, "translationY", new float[] {fromY, toY});
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animX, animY);
		return animatorSet;
	}
	
	/**
	 * Unhides the cell at the final dragPosition if it is on screen, clears the adapter's hidden
	 * cell, removes the overlay and copies the new order into visibleItems.
	 */
	private void stopDrag() {
		int relativePosition = dragPosition - getFirstVisiblePosition();
		View view = getChildAt(relativePosition);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
		dragAdapter.setHiddenPosition(AdapterView.INVALID_POSITION);
		removeDragImage();
		((DragAdapter) dragAdapter).syncVisibleItems();
	}
	
	/**
	 * The adapter moves the entry and hides the new slot, which notifies it and triggers a
	 * relayout. The one-shot pre-draw listener animates with the new child views and only then
	 * updates dragPosition.
	 */
	private void tryReorder(int x, int y) {
		final int position = pointToPosition(x, y);
		if (!activity.hasImageAt(position)) {
			return;
		}
		if (position != dragPosition && position != -1 && canReorder) {
			canReorder = false;
			RenrenLog.debug(logTag, "drag id " + dragPosition + " temp pos " + position);
			dragAdapter.moveItem(dragPosition, position);
			dragAdapter.setHiddenPosition(position);
			final ViewTreeObserver viewTreeObserver = getViewTreeObserver();
			viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					viewTreeObserver.removeOnPreDrawListener(this);
					animateReorder(dragPosition, position);
					dragPosition = position;
					return true;
				}
			});
		}
	}
	
	/**
	 * Forward moves shift the cells in between back one slot, so each starts one slot to the
	 * right. A cell in the last column starts numColumns-1 slots left and one row down: with 3
	 * columns, the cell at position 2 came from position 3. Backward moves mirror this.
	 */
	final void animateReorder(int oldPosition, int newPosition) {
		boolean isForward = newPosition > oldPosition;
		List<Animator> animations = new LinkedList<Animator>();
		if (isForward) {
			for (int pos = oldPosition; pos < newPosition; pos++) {
				View view = getChildAt(pos - getFirstVisiblePosition());
				if ((pos + 1) % numColumns == 0) {
					animations.add(createSlideAnimator(view, -view.getWidth() * (numColumns - 1) - horizontalSpacing * (numColumns - 1), 0, view.getHeight() + verticalSpacing, 0));
				} else {
					animations.add(createSlideAnimator(view, view.getWidth() + horizontalSpacing, 0, 0, 0));
				}
			}
		} else {
			for (int pos = oldPosition; pos > newPosition; pos--) {
				View view = getChildAt(pos - getFirstVisiblePosition());
				if ((pos % numColumns) == 0) {
					animations.add(createSlideAnimator(view, (view.getWidth() + horizontalSpacing) * (numColumns - 1), 0, -view.getHeight() - verticalSpacing, 0));
				} else {
					animations.add(createSlideAnimator(view, -view.getWidth() - horizontalSpacing, 0, 0, 0));
				}
			}
		}
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animations);
		animatorSet.setDuration(300);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.addListener(new AnimatorListenerAdapter() {
			public void onAnimationStart(Animator animation) {
				canReorder = false;
			}
			public void onAnimationEnd(Animator animation) {
				canReorder = true;
			}
		});
		animatorSet.start();
	}
	
	/**
	 * After the next layout, the cells from position to the last visible one slide back one slot
	 * to fill the gap.
	 */
	public void removeItemAt(final int position) {
		dragAdapter.removeItem(position);
		final ViewTreeObserver observer = getViewTreeObserver();
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				observer.removeOnPreDrawListener(this);
				animateReorder(position, getLastVisiblePosition() + 1);
				return true;
			}
		});
	}

	/**
	 * onDragStart fires when a long press starts a drag that is not intercepted.
	 */
	public interface DragGridViewStatusListener {
		
		public void onDragStart();
		
		public void onDragEnd();

	}

}
