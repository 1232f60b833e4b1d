/*
 * Draws its image clipped to a rounded rectangle, or to the inscribed oval when the radius is
 * negative, then strokes an optional border on top. Both shapes are rebuilt on each draw from the
 * current size, reusing one Path and one RectF. loadImage treats an Integer source as a local
 * resource and any other source as a url for the inherited loader.
 */
package com.jalritec.right.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.jalritec.right.R;
import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;
import com.jalritec.right.img.recycling.ImageLoadingListener;
import com.jalritec.right.img.recycling.LoadOptions;

import java.util.concurrent.Future;

/**
 * Avatar/photo view that clips its image to rounded corners (a circle when no corner_radius is
 * given) with an optional border, and loads its image through the recycling loader.
 * Attributes: corner_radius, border_width, border_color.
 */
public class RoundedImageView extends AutoAttachRecyclingImageView {

	/** Negative: clip to the largest circle/oval that fits. */
	private float cornerRadius = -1f;
	/**
	 * A width of 0 or less means no border is drawn.
	 */
	private float borderWidth = 0f;
	private int borderColor = 0xFFFFFFFF;

	/**
	 * These are reused on every onDraw, so no objects are allocated per frame.
	 */
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedImageView(Context context) {
		super(context);
		init();
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			// If corner_radius is missing, the radius stays -1 and the view clips to an oval.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
			cornerRadius = a.getDimension(R.styleable.RoundedImageView_corner_radius, -1f);
			borderWidth = a.getDimension(R.styleable.RoundedImageView_border_width, 0f);
			borderColor = a.getColor(R.styleable.RoundedImageView_border_color, borderColor);
			a.recycle();
		}
		init();
	}

	private void init() {
		borderPaint.setStyle(Paint.Style.STROKE);
		// FIT_CENTER, the ImageView default, is switched to CENTER_CROP so the picture fills the
		// clip shape. An explicit fitCenter in XML is overridden as well.
		if (getScaleType() == ScaleType.FIT_CENTER) {
			setScaleType(ScaleType.CENTER_CROP);
		}
	}

	public void setCornerRadius(float radius) {
		cornerRadius = radius;
		invalidate();
	}

	public void setBorder(float width, int color) {
		borderWidth = width;
		borderColor = color;
		invalidate();
	}

	/** Loads a url (String) or shows a drawable resource (Integer). */
	public Future loadImage(Object source, LoadOptions options, ImageLoadingListener listener) {
		// A resource id is shown at once and marked loaded. No load runs, the listener is not
		// called, and null is returned.
		if (source instanceof Integer) {
			setImageResource(((Integer) source).intValue());
			setLoaded(true);
			return null;
		}
		return loadImage(source == null ? null : source.toString(), options, listener);
	}

	/**
	 * A null id is ignored, and the current image stays.
	 */
	public void setImageResource(Integer resId) {
		if (resId != null) {
			setImageResource(resId.intValue());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// With no size yet, the view draws unclipped, since an empty clip path would hide
		// everything.
		if (w <= 0 || h <= 0) {
			super.onDraw(canvas);
			return;
		}
		rect.set(0, 0, w, h);
		clipPath.reset();
		if (cornerRadius < 0) {
			// The oval fills the view's bounds, so a square view becomes a circle and a 100x60
			// view becomes an ellipse.
			clipPath.addOval(rect, Path.Direction.CW);
		} else {
			clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		// Save and restore limit the clip to the image, so the border drawn next is not clipped
		// away.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
		if (borderWidth > 0) {
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// A stroke is centred on its path, so insetting by half the width keeps it inside the
			// view. For example, a 4 px border on a 100x100 view uses the rect 2..98 and covers
			// 0..100.
			float inset = borderWidth / 2f;
			rect.set(inset, inset, w - inset, h - inset);
			if (cornerRadius < 0) {
				canvas.drawOval(rect, borderPaint);
			} else {
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
			}
		}
	}
}
