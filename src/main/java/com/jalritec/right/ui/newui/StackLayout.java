package com.jalritec.right.ui.newui;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.ui.base.fragment.FragmentManager;
import com.jalritec.right.ui.base.fragment.FragmentManager.AnimationType;
import com.jalritec.right.utils.Methods;

/**
 * {@link ViewGroup} that holds a stack of views and supports push and pop
 * transitions. Transitions are drawn in {@link #dispatchDraw(Canvas)}. On API
 * level 11 and above with hardware acceleration the views are drawn directly
 * instead of through bitmap caches.
 */
public class StackLayout extends ViewGroup {
	/**
	 * {@link FragmentManager} reference.
	 */
	private FragmentManager fragmentManager;

	/**
	 * The hosting {@link BaseActivity}, if the context is or wraps one.
	 */
	private BaseActivity activity = null;

	/**
	 * {@link Paint} used to draw cached bitmaps.
	 */
	private Paint paint = null;

	/**
	 * Switch used to enable or disable animations.
	 */
	private boolean animationEnabled = true;

	/**
	 * View transition animation type for the current transition.
	 */
	private AnimationType animationType = AnimationType.NOTHING;

	/**
	 * Switch used to enable or disable shadows during transitions.
	 */
	private boolean shadowEnabled = true;

	/**
	 * Bitmap cache for the bottom (first) view in the stack. Used only if a
	 * bitmap workaround is being used. Otherwise null.
	 */
	private Bitmap leftCache = null;

	/**
	 * Bitmap cache for the top (last) view in the stack. Used only if a bitmap
	 * workaround is being used. Otherwise null.
	 */
	private Bitmap rightCache = null;

	/**
	 * Scroller used to animate page transitions.
	 */
	Scroller scroller = null;

	/**
	 * Set by {@link #addView(View)} when a transition is pending; the scroller
	 * is created and started on the next {@link #dispatchDraw(Canvas)} call.
	 */
	private boolean scrollPending = false;

	/**
	 * The {@link PageAnimationListener} receives transition start, progress,
	 * end and type callbacks.
	 */
	private PageAnimationListener animationListener = null;

	/**
	 * Lets the animation type resolved in {@link #setAnimationType(AnimationType)} be overridden.
	 */
	private ViewAnimationSetListener viewAnimationSetListener = null;

	public StackLayout(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		initView(context);
	}

	public StackLayout(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StackLayout(final Context context) {
		this(context, null, 0);
	}

	private void initView(final Context context) {
		Context base = context;
		while (!(base instanceof BaseActivity) && base instanceof ContextWrapper) {
			base = ((ContextWrapper) base).getBaseContext();
		}
		if (base instanceof BaseActivity) {
			activity = (BaseActivity) base;
			fragmentManager = activity.getFragmentManagerCompat();
		}
		setBackgroundColor(Color.WHITE);

		paint = new Paint();
		paint.setDither(false);
	}

	/**
	 * True means transition frames come from bitmap drawing caches. On API 11 and above with
	 * hardware acceleration, children are drawn through a translated canvas instead.
	 */
	private boolean needsBitmapCache() {
		if (Methods.isSdkAtLeast(11) && isHardwareAccelerated()) {
			return false;
		}
		return true;
	}

	/**
	 * If an animation is currently taking place, and {@link #scroller} contains valid position
	 * information, compute layout children offsets for this moment. This method is used in
	 * {@link #dispatchDraw(Canvas)} to override canvas operations, in order to implement animation.
	 * 
	 */
	public static int[] computeOffsets(final View layout, final Scroller scroller, final AnimationType animationType) {
		// Indices 0 and 1 hold the bottom view's offset, 2 and 3 the top view's, and 4 the
		// progress in percent. For a width of 720 and currX of 360, PUSH gives {-360, 0, 360, 0,
		// 50} and POP gives {360, 0, -360, 0, 50}.
		final int[] result = new int[5];
		result[0] = result[1] = result[2] = result[3] = 0;
		int oldX = 0, oldY = 0;
		if (scroller != null) {
			oldX = scroller.getCurrX();
			oldY = scroller.getCurrY();
		}
		if (animationType == AnimationType.POP) {
			result[0] = oldX;
			result[1] = oldY;
			result[2] = oldX - layout.getWidth();
			result[3] = oldY;
		} else if (animationType == AnimationType.PUSH) {
			result[0] = 0 - oldX;
			result[1] = oldY;
			result[2] = layout.getWidth() - oldX;
			result[3] = oldY;
		}
		result[4] = Math.abs(oldX * 100 / layout.getWidth());
		return result;
	}

	@Override
	public void addView(final View child) {
		// A child already in this layout is not added again. A child of another parent is detached
		// first, because a view can have only one parent.
		final ViewGroup viewParent = (ViewGroup) child.getParent();
		if (viewParent != this) {
			if (viewParent != null) {
				viewParent.removeView(child);
			}
			super.addView(child);
		}
		// Ends any running transition; a new scroller is created on the next draw if this add is
		// animated.
		if (scroller != null) {
			scroller.forceFinished(true);
		}

		// When animated, the old view stays under the new one until the transition ends. A first
		// child has nothing to move from, so its type is cleared. When not animated, the bottom
		// view is removed at once, leaving only the new one.
		if (animationType != AnimationType.NOTHING) {
			final int childCount = getChildCount();
			if (childCount > 1) {
				if (needsBitmapCache()) {
					child.buildDrawingCache();
					rightCache = child.getDrawingCache();
				}
				scrollPending = true;
			} else {
				animationType = AnimationType.NOTHING;
			}
		} else if (getChildCount() > 1) {
			removeViewAt(0);
		}
	}

	@Override
	protected void dispatchDraw(final Canvas canvas) {
		final int childCount = getChildCount();
		// The scroller starts on the first draw after addView, so getWidth() is the laid-out
		// width. currX runs linearly from 0 to the width over 300 ms.
		if (scrollPending) {
			scrollPending = false;
			if (animationListener != null) {
				animationListener.onAnimationStart(300);
			}
			scroller = new Scroller(getContext(), new LinearInterpolator());
			scroller.startScroll(0, 0, getWidth(), 0, 300);
		}
		if (scroller != null && scroller.computeScrollOffset()) {
			final int[] c = computeOffsets(this, scroller, animationType);
			// In POP, the newest view enters from the left at currX minus the width. The bottom
			// view slides out to the right and is drawn over it. In PUSH, the bottom view moves
			// left and the newest view enters from the right, drawn last so it is on top.
			if (animationType == AnimationType.POP) {
				final View rightView = getChildAt(childCount - 1);

				if (needsBitmapCache() && (rightCache == null || rightCache.isRecycled())) {
					rightView.buildDrawingCache();
					rightCache = rightView.getDrawingCache();
				}
				if (rightCache != null) {
					canvas.drawBitmap(rightCache, c[2], c[3], paint);
				} else {
					canvas.save();
					canvas.translate(c[2], c[3]);
					drawChild(canvas, rightView, getDrawingTime());
					canvas.restore();
				}

				if (childCount > 1) {
					final View leftView = getChildAt(0);

					if (needsBitmapCache() && (leftCache == null || leftCache.isRecycled())) {
						leftView.buildDrawingCache();
						leftCache = leftView.getDrawingCache();
					}
					if (leftCache != null) {
						canvas.drawBitmap(leftCache, c[0], c[1], paint);
					} else {
						canvas.save();
						canvas.translate(c[0], c[1]);
						drawChild(canvas, leftView, getDrawingTime());
						canvas.restore();
					}
				}
				// Darkens the region at offset 0/1 by progress/2 percent black, and the region at
				// offset 2/3 by (100 - progress)/2 percent. At 50% progress both alphas are 25 *
				// 255 / 100 = 63. At 0%, they are 0 and 127.
				if (shadowEnabled) {
					final int colorTop = c[4] / 2;
					final int colorBottom = (100 - c[4]) / 2;
					canvas.save();
					canvas.clipRect(new Rect(c[0], c[1], c[0] + getWidth(), c[1] + getHeight()));
					canvas.drawARGB(colorTop * 255 / 100, 0, 0, 0);
					canvas.restore();
					canvas.save();
					canvas.clipRect(new Rect(c[2], c[3], c[2] + getWidth(), c[3] + getHeight()));
					canvas.drawARGB(colorBottom * 255 / 100, 0, 0, 0);
					canvas.restore();
				}
				if (animationListener != null) {
					animationListener.onAnimationProgress(c[0], c[1], c[2], c[3]);
				}
			} else if (animationType == AnimationType.PUSH) {
				if (childCount > 1) {
					final View leftView = getChildAt(0);

					if (needsBitmapCache() && (leftCache == null || leftCache.isRecycled())) {
						leftView.buildDrawingCache();
						leftCache = leftView.getDrawingCache();
					}
					if (leftCache != null) {
						canvas.drawBitmap(leftCache, c[0], c[1], paint);
					} else {
						canvas.save();
						canvas.translate(c[0], c[1]);
						drawChild(canvas, leftView, getDrawingTime());
						canvas.restore();
					}
				}

				final View rightView = getChildAt(childCount - 1);

				if (needsBitmapCache() && (rightCache == null || rightCache.isRecycled())) {
					rightView.buildDrawingCache();
					rightCache = rightView.getDrawingCache();
				}
				if (rightCache != null) {
					canvas.drawBitmap(rightCache, c[2], c[3], paint);
				} else {
					canvas.save();
					canvas.translate(c[2], c[3]);
					drawChild(canvas, rightView, getDrawingTime());
					canvas.restore();
				}
				if (shadowEnabled) {
					final int colorTop = c[4] / 2;
					final int colorBottom = (100 - c[4]) / 2;
					canvas.save();
					canvas.clipRect(new Rect(c[0], c[1], c[0] + getWidth(), c[1] + getHeight()));
					canvas.drawARGB(colorTop * 255 / 100, 0, 0, 0);
					canvas.restore();
					canvas.save();
					canvas.clipRect(new Rect(c[2], c[3], c[2] + getWidth(), c[3] + getHeight()));
					canvas.drawARGB(colorBottom * 255 / 100, 0, 0, 0);
					canvas.restore();
				}
				if (animationListener != null) {
					animationListener.onAnimationProgress(c[0], c[1], c[2], c[3]);
				}
			}
			// Requests another frame until the scroller reports it has finished.
			invalidate();
		} else {
			// When idle with more than one child, only the top view is drawn.
			if (childCount <= 1) {
				super.dispatchDraw(canvas);
			} else {
				final View rightView = getChildAt(childCount - 1);

				if (needsBitmapCache() && (rightCache == null || rightCache.isRecycled())) {
					rightView.buildDrawingCache();
					rightCache = rightView.getDrawingCache();
				}
				if (rightCache != null) {
					canvas.drawBitmap(rightCache, 0, 0, paint);
				} else {
					drawChild(canvas, rightView, getDrawingTime());
				}
			}
			// Runs on every idle frame, so onAnimationEnd fires for each frame drawn with no
			// transition, not just once.
			animationType = AnimationType.NOTHING;
			leftCache = null;
			rightCache = null;

			// getChildAt returns null for index -1, which covers an empty layout.
			final View rightView = getChildAt(childCount - 1);
			if (rightView != null) {
				rightView.destroyDrawingCache();
			}
			if (animationListener != null) {
				animationListener.onAnimationEnd();
			}
			if (childCount > 1) {
				// Drop the covered view once the transition has finished
				post(new Runnable() {
					@Override
					public void run() {
						if (getChildCount() > 1) {
							if (scroller != null && scroller.isFinished()) {
								final View leftView = getChildAt(0);

								leftView.destroyDrawingCache();
								removeView(leftView);
							}
						}
					}
				});
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		// Every child fills the whole layout; only the draw order makes them look stacked.
		final int w = r - l;
		final int h = b - t;
		final int count = getChildCount();

		if (count != 0) {
			for (int i = 0; i < count; i++) {
				getChildAt(i).layout(0, 0, w, h);
			}
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			// Replaces each child's layout params with the exact spec sizes.
			getChildAt(i).setLayoutParams(new LayoutParams(width, height));
			measureChild(getChildAt(i), width, height);
		}

		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	/**
	 * Sets the listener notified of transition start, progress, end and type.
	 */
	public void setAnimationListener(final PageAnimationListener animationListener) {
		this.animationListener = animationListener;
	}

	/**
	 * Must be called before addView for that add to animate. The type is resolved by the fragment
	 * manager, then by the override listener, then by the animation switch. fragmentManager is set
	 * only when the context is or wraps a BaseActivity. The listener is given the requested type, not the
	 * resolved one.
	 */
	public void setAnimationType(final AnimationType recAnimationType) {
		animationType = fragmentManager.resolveAnimationType(recAnimationType);
		if (viewAnimationSetListener != null) {
			animationType = viewAnimationSetListener.overrideAnimationType(animationType);
		}
		if (!animationEnabled) {
			animationType = AnimationType.NOTHING;
		}
		if (animationType != AnimationType.NOTHING) {
			// Drops the old caches so the next transition builds fresh ones.
			if (leftCache != null) {
				leftCache = null;
			}
			if (rightCache != null) {
				rightCache = null;
			}

			if (animationListener != null) {
				animationListener.onAnimationTypeSet(recAnimationType);
			}
		}
	}

	/**
	 * Sets a {@link ViewAnimationSetListener} implementing object, allowing overriding of the
	 * animation type.
	 * 
	 */
	public void setViewAnimationSetListener(final ViewAnimationSetListener viewAnimationSetListener) {
		this.viewAnimationSetListener = viewAnimationSetListener;
	}

	public interface PageAnimationListener {

		/**
		 * Called when a pending transition starts, with its duration in milliseconds.
		 */
		void onAnimationStart(int duration);

		/**
		 * Called for each animated frame, after the views have been drawn.
		 */
		void onAnimationProgress(int oldLeft, int oldTop, int newLeft, int newTop);

		/**
		 * Called whenever a frame is drawn with no transition running.
		 */
		void onAnimationEnd();

		/**
		 * Called with the requested {@link AnimationType} when the resolved type is
		 * not {@link AnimationType#NOTHING}.
		 */
		void onAnimationTypeSet(AnimationType animationType);
	}

	/**
	 * Allows overriding the animation type resolved in
	 * {@link StackLayout#setAnimationType(AnimationType)}.
	 */
	public interface ViewAnimationSetListener {
		AnimationType overrideAnimationType(AnimationType animationType);
	}
}
