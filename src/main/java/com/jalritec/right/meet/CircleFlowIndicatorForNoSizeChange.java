package com.jalritec.right.meet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewFlowNoSizeChange: one outlined dot per page and a filled dot that
 * follows the scroll position.
 */
public class CircleFlowIndicatorForNoSizeChange extends View implements FlowIndicatorForNoSizeChange {

	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private ViewFlowNoSizeChange viewFlow;
	private int currentScroll;
	private int flowWidth;

	public CircleFlowIndicatorForNoSizeChange(Context context) {
		this(context, null);
	}

	public CircleFlowIndicatorForNoSizeChange(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 4 * context.getResources().getDisplayMetrics().density;
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(0xFFFFFFFF);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0xFFFFFFFF);
	}

	public void setStrokeColor(int color) {
		strokePaint.setColor(color);
		invalidate();
	}

	public void setFillColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	@Override
	public void setViewFlow(ViewFlowNoSizeChange flow) {
		viewFlow = flow;
		flowWidth = flow.getWidth();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		currentScroll = h;
		if (viewFlow != null) {
			flowWidth = viewFlow.getWidth();
		}
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = viewFlow == null ? 1 : Math.max(1, viewFlow.getViewsCount());
		int w = resolveSize((int) (count * radius * 4 + getPaddingLeft() + getPaddingRight()), widthMeasureSpec);
		int h = resolveSize((int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 2), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = viewFlow == null ? 0 : viewFlow.getViewsCount();
		if (count == 0) {
			return;
		}
		float spacing = radius * 4;
		float left = (getWidth() - count * spacing) / 2f + spacing / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, cy, radius, strokePaint);
		}
		float pos = flowWidth > 0 ? currentScroll / (float) flowWidth : viewFlow.getSelectedItemPosition();
		canvas.drawCircle(left + pos * spacing, cy, radius, fillPaint);
	}
}
