/*
 * Draws a FrameLayout's rendered content inline in text as an image. getDrawable measures the
 * container with no size limit and lays it out at its measured size. It then wraps the container's
 * drawing-cache bitmap in a BitmapDrawable bounded to that bitmap's size. draw hands off to
 * DynamicDrawableSpan and prints any exception instead of letting it escape.
 */
package com.jalritec.right.friends;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.FrameLayout;

public class FriendsDrawableSpan extends DynamicDrawableSpan {
    private FrameLayout viewContainer;
    private Resources resources;
    /**
     * A size of 0 with UNSPECIFIED lets the container measure to whatever size its content wants.
     */
    private static final int unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0,
            View.MeasureSpec.UNSPECIFIED);

    /**
     * The container's drawing cache is turned on, as getDrawable snapshots it.
     */
    public FriendsDrawableSpan(FrameLayout viewContainer, Resources resources) {
        this.viewContainer = viewContainer;
        this.resources = resources;
        viewContainer.setDrawingCacheEnabled(true);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, Paint paint) {
        // A failed render is printed and skipped, so the rest of the text still draws.
        try {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Drawable getDrawable() {
        // Example: content measuring 120 by 40 is laid out at (0, 0, 120, 40) and captured as a
        // bitmap of that size, which then sets the drawable's bounds.
        viewContainer.measure(unspecifiedSpec, unspecifiedSpec);
        int viewContainerWidth = viewContainer.getMeasuredWidth();
        int viewContainerHeight = viewContainer.getMeasuredHeight();
        viewContainer.layout(0, 0, viewContainerWidth, viewContainerHeight);

        Bitmap viewBitmap = viewContainer.getDrawingCache();
        Drawable viewDrawable = new BitmapDrawable(resources, viewBitmap);
        viewDrawable.setBounds(0, 0, viewDrawable.getIntrinsicWidth(),
                viewDrawable.getIntrinsicHeight());
        return viewDrawable;
    }
}
