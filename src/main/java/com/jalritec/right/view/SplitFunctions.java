/*
 * Paints a Split view's background in layers. First comes a full-size fill in backgroundColor.
 * Inside the border box follow a styled block in styleColor, an optional drawable, stacked colour
 * bands just outside the box, a nine-patch shadow chosen by the split style, and an optional inner
 * rectangle. The attributes object is taken from the view once, at construction, and the setters
 * write into it, so their changes show at the view's next draw. The owning view calls draw from
 * onDraw with its measured size, before its own content is drawn.
 */
package com.jalritec.right.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class SplitFunctions {

    private SplitViewAttrs attrs;
    private Paint paint;
    private Rect bounds;
    private Split split;

    /**
     * Reused scratch rect; drawStyledRect modifies it, so draw sets it again before each use.
     */
    private RectF roundRect;

    private List shadows = new ArrayList();

    private boolean enabled = true;

    private boolean hasInnerRect = false;
    private boolean hasBottomGap = false;
    private boolean noLeftInset = false;
    /**
     * Read from the application's resources once for each instance.
     */
    private int innerColor = RenrenApplication.getInstance().getResources()
            .getColor(R.color.newsfeed_share_background);

    /**
     * Takes the view's attributes straight away, so the view must create its SplitViewAttrs before
     * constructing this object.
     */
    public SplitFunctions(Split split) {
        this.split = split;
        this.attrs = split.getSplitAttrs();
        this.paint = new Paint();
        this.bounds = new Rect();
        this.roundRect = new RectF();
    }

    /**
     * Draws the complex shadow's nine-patch for the given style; INVALID, a null style or a
     * missing drawable draws nothing. Each edge starts at the border box, or at the view edge when
     * that side is flush, then moves outward by the shadow's offset. Example: left 8 with offset 3
     * gives 5, and a flush right edge in a 320 px view with offset 3 gives 323.
     */
    private void drawComplexShadow(int left, int top, int right, int bottom,
            ComplexShadow complexShadow, SplitViewAttrs$SplitStyle style, Canvas canvas,
            int thisWidth, int thisHeight) {

        if (complexShadow == null) {
            return;
        }

        NinePatchDrawable c9p = null;

        if (SplitViewAttrs$SplitStyle.TOP.equals(style)) {
            c9p = complexShadow.getTopDrawable();
        } else if (SplitViewAttrs$SplitStyle.MIDDLE.equals(style)) {
            c9p = complexShadow.getMiddleDrawable();
        } else if (SplitViewAttrs$SplitStyle.BOTTOM.equals(style)) {
            c9p = complexShadow.getBottomDrawable();
        } else if (SplitViewAttrs$SplitStyle.ALL_IN_ONE.equals(style)) {
            c9p = complexShadow.getAllInOneDrawable();
        }

        if (c9p != null) {
            int leftBound = (attrs.leftFlush ? 0 : left);
            leftBound -= complexShadow.getLeftOffset();

            int topBound = (attrs.topFlush ? 0 : top);
            topBound -= complexShadow.getTopOffset();

            int rightBound;
            if (attrs.rightFlush) {
                rightBound = thisWidth;
            } else {
                rightBound = right;
            }
            rightBound += complexShadow.getRightOffset();

            int bottomBound;
            if (attrs.bottomFlush) {
                bottomBound = thisHeight;
            } else {
                bottomBound = bottom;
            }
            bottomBound += complexShadow.getBottomOffset();

            c9p.setBounds(leftBound, topBound, rightBound, bottomBound);
            c9p.draw(canvas);
        }

    }

    /**
     * Draws each given side's shadow as bands running outward from the border, with band i being
     * widths[i] thick in colors[i]. Example: a left border at x 10 with widths {2, 3} fills x 8 to
     * 10, then 5 to 8. Side bands span only the length of the border box, so the corners stay
     * unfilled; colors needs at least as many entries as widths.
     */
    private void drawSimpleShadows(int borderLeft, int borderTop, int borderRight, int borderBottom,
            SimpleShadow leftShadow, SimpleShadow topShadow, SimpleShadow rightShadow,
            SimpleShadow bottomShadow, Canvas canvas, Paint p) {
        int length;
        int i;

        p.setStyle(Paint.Style.FILL);
        if (leftShadow != null) {
            int start_x = borderLeft;

            length = leftShadow.widths.length;
            for (i = 0; i < length; i++) {
                p.setColor(leftShadow.colors[i]);
                canvas.drawRect(start_x - leftShadow.widths[i], borderTop, start_x, borderBottom, p);
                start_x -= leftShadow.widths[i];
            }
        }
        if (topShadow != null) {
            int start_y = borderTop;

            length = topShadow.widths.length;
            for (i = 0; i < length; i++) {
                p.setColor(topShadow.colors[i]);
                canvas.drawRect(borderLeft, start_y - topShadow.widths[i], borderRight, start_y, p);
                start_y -= topShadow.widths[i];
            }
        }
        if (rightShadow != null) {
            int start_x = borderRight;

            length = rightShadow.widths.length;
            for (i = 0; i < length; i++) {
                p.setColor(rightShadow.colors[i]);
                canvas.drawRect(start_x, borderTop, start_x + rightShadow.widths[i], borderBottom, p);
                start_x += rightShadow.widths[i];
            }
        }
        if (bottomShadow != null) {
            int start_y = borderBottom;

            length = bottomShadow.widths.length;
            for (i = 0; i < length; i++) {
                p.setColor(bottomShadow.colors[i]);
                canvas.drawRect(borderLeft, start_y, borderRight, start_y + bottomShadow.widths[i], p);
                start_y += bottomShadow.widths[i];
            }
        }

    }

    /**
     * Fills r in a shape that matches the split position. TOP paints the lower half square over a
     * rounded rect, leaving only the top corners round: an r running from 0 to 100 gets a square
     * from 50 to 100. BOTTOM squares the upper half instead, and MIDDLE is fully square.
     * ALL_IN_ONE, or any other style including null, is fully rounded. r itself is changed for TOP
     * and BOTTOM.
     */
    private void drawStyledRect(SplitViewAttrs$SplitStyle style, RectF r, Canvas canvas, int radius,
            Paint paint) {
        if (SplitViewAttrs$SplitStyle.TOP.equals(style)) {
            canvas.drawRoundRect(r, radius, radius, paint);
            r.set(r.left, (r.top + r.bottom) / 2, r.right, r.bottom);
            canvas.drawRect(r, paint);

        } else if (SplitViewAttrs$SplitStyle.MIDDLE.equals(style)) {
            canvas.drawRect(r, paint);

        } else if (SplitViewAttrs$SplitStyle.BOTTOM.equals(style)) {
            canvas.drawRoundRect(r, radius, radius, paint);
            r.set(r.left, r.top, r.right, (r.top + r.bottom) / 2);
            canvas.drawRect(r, paint);

        } else if (SplitViewAttrs$SplitStyle.ALL_IN_ONE.equals(style)) {
            canvas.drawRoundRect(r, radius, radius, paint);

        } else {
            canvas.drawRoundRect(r, radius, radius, paint);

        }
    }

    /**
     * Like the other setters, this writes straight into the shared attributes and takes effect at
     * the next draw; nothing here invalidates the view.
     */
    public void setBackgroundColor(int color) {
        attrs.backgroundColor = color;
    }

    /**
     * Skin value of the split lines (SplitViewAttrs.skinSplitWidth, which holds the skin's border
     * colour): painted as the layer under the inner area.
     */
    public void setSplitWidth(int splitSkinValue) {
        attrs.backgroundColor = splitSkinValue;
    }

    /**
     * Skin value of the bordered area (SplitViewAttrs.skinBorderWidth, which holds the skin's item
     * background colour): the fill of the styled inner block.
     */
    public void setBorderWidth(int borderSkinValue) {
        attrs.styleColor = borderSkinValue;
    }

    /**
     * Package-private entry point for the Split views' onDraw; thisWidth and thisHeight are the
     * view's measured size.
     */
    void draw(int thisWidth, int thisHeight, Canvas canvas) {

        // draw bg
        paint.setStyle(Paint.Style.FILL);
        // A backgroundColor of 0 is fully transparent, so this fill then shows nothing.
        paint.setColor(attrs.backgroundColor);
        bounds.set(0, 0, thisWidth, thisHeight);
        canvas.drawRect(bounds, paint);

        // draw parts

        int borderLeft = attrs.leftBorder;
        // The border box is the view inset by the four border sizes: a 320 px wide view with 1 px
        // left and right borders spans x 1 to 319.
        int borderRight = thisWidth - attrs.rightBorder;
        int borderTop = attrs.topBorder;
        int borderBottom = thisHeight - attrs.bottomBorder;

        // A view with the button_holds id loses one more pixel from the bottom of its border box.
        if (split.getSplitView().getId() == R.id.button_holds) {
            borderBottom--;
        }

        roundRect.set(borderLeft, borderTop, borderRight, borderBottom);
        bounds.set(borderLeft, borderTop, borderRight, borderBottom);

        // A styleColor of 0 means no styled block is drawn.
        if (attrs.styleColor != 0) {
            paint.setColor(attrs.styleColor);
            drawStyledRect(attrs.style, roundRect, canvas, attrs.radius, paint);
        }

        // The drawable is stretched over the border box, on top of the styled block.
        if (attrs.backgroundDrawable != null) {
            attrs.backgroundDrawable.setBounds(bounds);
            attrs.backgroundDrawable.draw(canvas);
        }

        // Shadows are drawn after the fills, outside the box, with the paint still in fill style.
        drawSimpleShadows(bounds.left, bounds.top, bounds.right, bounds.bottom, attrs.leftShadow,
                attrs.topShadow, attrs.rightShadow, attrs.bottomShadow, canvas, paint);

        drawComplexShadow(bounds.left, bounds.top, bounds.right, bounds.bottom,
                attrs.complexShadow, attrs.style, canvas, thisWidth, thisHeight);

        // The inner rectangle is inset by 12 scaled pixels on each side unless noLeftInset is set,
        // which drops both insets. A view with the mssg_content_list id starts it 10 scaled pixels
        // lower, and hasBottomGap ends it 15 higher. It is drawn last, over everything else.
        if (hasInnerRect) {
            int hinset = 0;

            if (!noLeftInset) {
                hinset = Methods.scaleWidth(12);
            }

            int top = borderTop;
            if (split.getSplitView().getId() == R.id.mssg_content_list) {
                top += Methods.scaleWidth(10);

            }

            int bottom = borderBottom;
            if (hasBottomGap) {
                bottom -= Methods.scaleWidth(15);
            }
            roundRect.set(borderLeft + hinset, top, borderRight - hinset, bottom);
            paint.setColor(innerColor);
            canvas.drawRect(roundRect, paint);
        }

    }

    /**
     * Clearing the drawable keeps it from covering the new block colour.
     */
    public void setRoundRectColor(int color) {
        attrs.styleColor = color;
        attrs.backgroundDrawable = null;
    }
}
