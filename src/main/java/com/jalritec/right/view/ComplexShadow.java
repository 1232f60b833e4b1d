package com.jalritec.right.view;

import android.content.res.Resources;
import android.graphics.drawable.NinePatchDrawable;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * <p>
 * Provides complex shadow drawables for views (drop shadow on bottom, left,
 * right bottom etc.)
 * </p>
 * <p>
 * Complex shadow can be requested by specifying specific ShadowType. There is
 * cache to be able to re-use previously loaded shadows.
 * </p>
 */
public class ComplexShadow {

	// cache of the loaded shadows
	private static HashMap<ComplexShadow$Type, WeakReference<ComplexShadow>> shadowCache = new HashMap<ComplexShadow$Type, WeakReference<ComplexShadow>>();

	private final int marginStart; // shadow margin at the start (left)
	private final int marginTop; // shadow margin at the top
	private final int marginEnd; // shadow margin at the end (right)
	private final int marginBottom; // shadow margin at the bottom
	private final int shadowRadius;

	private final NinePatchDrawable topShadow;
	private final NinePatchDrawable bottomShadow;
	private final NinePatchDrawable leftShadow;
	private NinePatchDrawable rightShadow;

	private ComplexShadow(int marginStart, int marginTop, int marginEnd,
			int marginBottom, int shadowRadius, NinePatchDrawable topShadow,
			NinePatchDrawable bottomShadow, NinePatchDrawable leftShadow,
			NinePatchDrawable rightShadow) {
		this.marginStart = marginStart;
		this.marginTop = marginTop;
		this.marginEnd = marginEnd;
		this.marginBottom = marginBottom;
		this.shadowRadius = shadowRadius;

		this.topShadow = topShadow;
		this.bottomShadow = bottomShadow;
		this.leftShadow = leftShadow;
		this.rightShadow = rightShadow;
	}

	/**
	 * Creates and returns complex shadow of particular type
	 * 
	 * @param type
	 *            requested type of the shadow
	 * @return ComplexShadow object the shadow of particular type
	 */
	public static ComplexShadow getInstance(ComplexShadow$Type type) {
		// A null type returns null without touching the cache.
		if (type == null) {
			return null;
		}

		// Weak references let unused shadows be collected. A cleared entry falls through, is
		// rebuilt, and then replaces the stale entry.
		if (shadowCache.containsKey(type))

		{
			WeakReference<ComplexShadow> shadowReference = shadowCache.get(type);
			if (shadowReference.get() != null) {
				return shadowReference.get();
			}
		}

		ComplexShadow shadow = null;
		Resources resources = RenrenApplication.getInstance().getResources();

		// Arguments are the start, top, end and bottom margins, then the radius, then the top,
		// bottom, left and right drawables. Each resource must be a nine-patch, or the cast throws
		// ClassCastException.
		if (ComplexShadow$Type.TYPE_NEWSFEED.equals(type)) {
			shadow = new ComplexShadow(0, 6, 5, 5, 6,
					(NinePatchDrawable) resources.getDrawable(R.drawable.d28_above_shadow),
					(NinePatchDrawable) resources.getDrawable(R.drawable.d28_below_shadow),
					(NinePatchDrawable) resources.getDrawable(R.drawable.d28_left_shadow),
					(NinePatchDrawable) resources.getDrawable(R.drawable.d28_right_shadow));
		} else if (ComplexShadow$Type.TYPE_AUDIO_WIDGET.equals(type)) {

			shadow = new ComplexShadow(3, 4, 3, 4, 5, (NinePatchDrawable) resources
					.getDrawable(R.drawable.voice_widget_above_shadow),
					(NinePatchDrawable) resources.getDrawable(R.drawable.voice_widget_below_shadow),
					(NinePatchDrawable) resources.getDrawable(R.drawable.voice_widget_left_shadow),
					(NinePatchDrawable) resources.getDrawable(R.drawable.voice_widget_right_shadow));

		}

		// if shadow was created successfully, store it in the cache
		if (shadow != null) {
			shadowCache.put(type, new WeakReference<ComplexShadow>(shadow)); 
		}

		// A type with no branch above returns null and is never cached.
		return shadow;
	}

	public int getMarginTop() {
		return marginTop;
	}

	public int getMarginEnd() {
		return marginEnd;
	}

	public int getMarginBottom() {
		return marginBottom;
	}

	public int getShadowRadius() {
		return shadowRadius;
	}

	public NinePatchDrawable getTopShadow() {
		return topShadow;
	}

	public NinePatchDrawable getBottomShadow() {
		return bottomShadow;
	}

	public NinePatchDrawable getLeftShadow() {
		return leftShadow;
	}

	public NinePatchDrawable getRightShadow() {
		return rightShadow;
	}


	/** Shadow of the first item of a group (rounded top). */
	public NinePatchDrawable getTopDrawable() {
		return topShadow;
	}

	/** Shadow of an item inside a group (sides only). */
	public NinePatchDrawable getMiddleDrawable() {
		return leftShadow;
	}

	/** Shadow of the last item of a group (rounded bottom). */
	public NinePatchDrawable getBottomDrawable() {
		return bottomShadow;
	}

	/** Shadow of an item standing alone. */
	public NinePatchDrawable getAllInOneDrawable() {
		return rightShadow;
	}

	/** How far the shadow reaches past the left edge. */
	public int getLeftOffset() {
		return marginStart;
	}

	public int getTopOffset() {
		return marginTop;
	}

	public int getRightOffset() {
		return marginEnd;
	}

	public int getBottomOffset() {
		return marginBottom;
	}
}
