/*
 * A LinearLayout that paints a split-style background behind its children through SplitFunctions.
 * onMeasure caches the measured size, and onDraw passes that size to SplitFunctions.draw before
 * the normal drawing, so the background sits underneath. The attributes are built from the
 * layout's XML attributes before SplitFunctions, whose constructor reads them.
 */
package com.jalritec.right.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jalritec.right.R;

import java.lang.reflect.Field;

public class SplitLinearLayout extends LinearLayout implements Split {

    public SplitViewAttrs attrs;
    private SplitFunctions functions;

    private int measuredWidth;
    private int measuredHeight;

    public SplitLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Order matters here: SplitFunctions reads attrs in its constructor, so attrs must be
        // assigned first.
        this.attrs = new SplitViewAttrs(context, attrs, this);
        this.functions = new SplitFunctions(this);

        // A transparent background still counts as a background, which keeps this ViewGroup from
        // skipping its own onDraw, as a ViewGroup without one normally does.
        this.setBackgroundColor(0x0000);
    }

    /**
     * Uses reflection to find the name of the R.id field whose value equals this view's id.
     * Returns an empty string when nothing matches or reflection fails, and the last match when
     * several fields share the id.
     */
    public String getIdString() {
        String temp = "";
        getId();

        Field[] id_Field;
        try {
            Object object = R.id.class.newInstance();
            id_Field = R.id.class.getFields();

            for (int i = 0; i < id_Field.length; i++) {
                if (id_Field[i].getInt(object) == getId()) {
                    temp = id_Field[i].getName();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return temp;
    }

    public SplitViewAttrs getSplitAttrs() {
        return attrs;
    }

    public SplitFunctions getSplitFuctions() {
        return functions;
    }

    public View getSplitView() {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uses the size cached in onMeasure; before the first measure both values are 0.
        functions.draw(measuredWidth, measuredHeight, canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Cached here because onDraw receives no size.
        this.measuredWidth = getMeasuredWidth();
        this.measuredHeight = getMeasuredHeight();
    }

}
