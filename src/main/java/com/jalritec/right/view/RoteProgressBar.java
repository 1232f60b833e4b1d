/*
 * Draws circular progress as a translucent full ring with an opaque arc over it. The arc sweeps
 * progress/max of 360 degrees. The setters are synchronized and use postInvalidate, so worker
 * threads can call them. onDraw reads progress and max under the same lock.
 */
package com.jalritec.right.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress indicator (used on chat images while they upload): a grey ring with the done
 * part drawn over it as an arc, clockwise from the top.
 */
public class RoteProgressBar extends View {
	private int max = 100;
	private int progress = 0;
	private final Paint bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public RoteProgressBar(Context context) {
		this(context, null);
	}

	public RoteProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoteProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float width = 3 * context.getResources().getDisplayMetrics().density;
		bottomPaint.setStyle(Paint.Style.STROKE);
		bottomPaint.setStrokeWidth(width);
		bottomPaint.setColor(0x66FFFFFF);
		roundPaint.setStyle(Paint.Style.STROKE);
		roundPaint.setStrokeWidth(width);
		roundPaint.setColor(0xFFFFFFFF);
	}

	public synchronized void setMax(int max) {
		// Values below 1 become 1, so the division in onDraw never divides by zero. Progress is
		// lowered if it now exceeds the new max.
		this.max = max > 0 ? max : 1;
		if (progress > this.max) {
			progress = this.max;
		}
		postInvalidate();
	}

	public synchronized int getMax() {
		return max;
	}

	/** Clamped to 0..max; may be called from any thread. */
	public synchronized void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	public synchronized int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = roundPaint.getStrokeWidth();
		// The oval is inset by one stroke width because the stroke is centred on the oval's edge.
		// A 100x80 view with a 6-pixel stroke gives size 74, left 13, top 3.
		float size = Math.min(getWidth(), getHeight()) - stroke;
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		oval.set(left, top, left + size, top + size);
		canvas.drawArc(oval, 0, 360, false, bottomPaint);
		float sweep;
		synchronized (this) {
			// Float arithmetic keeps fractions. For example, 25 of 100 gives 90 degrees. The start
			// angle -90 is twelve o'clock, since the canvas measures 0 from three o'clock.
			sweep = 360f * progress / max;
		}
		canvas.drawArc(oval, -90, sweep, false, roundPaint);
	}
}
