/*
 * A RelativeLayout that paints a split-style background behind its children through
 * SplitFunctions, in the same way as the linear variant. onMeasure caches the measured size, and
 * onDraw passes that size to SplitFunctions.draw before the normal drawing. Every constructor
 * builds the attributes before SplitFunctions and sets a transparent background so that onDraw
 * runs.
 */
package com.jalritec.right.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalritec.right.R;

import java.lang.reflect.Field;

public class SplitRelativeLayout extends RelativeLayout implements Split {

    private SplitViewAttrs attrs;
    private SplitFunctions functions;

    private int measuredWidth;
    private int measuredHeight;

    public SplitRelativeLayout(Context context) {
        super(context);

        // With no attribute set, SplitViewAttrs keeps zero borders and colours and a null style,
        // so draw paints nothing visible until those fields are assigned.
        this.attrs = new SplitViewAttrs(context, null, this);
        this.functions = new SplitFunctions(this);

        // A transparent background still counts as a background, so this layout's onDraw is not
        // skipped.
        this.setBackgroundColor(0x00000000);
    }

    public SplitRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // attrs must exist before SplitFunctions is built, because its constructor reads them
        // through getSplitAttrs.
        this.attrs = new SplitViewAttrs(context, attrs, this);
        this.functions = new SplitFunctions(this);

        this.setBackgroundColor(0x00000000);
    }

    /**
     * defStyle goes only to RelativeLayout; SplitViewAttrs reads the attribute set without it.
     */
    public SplitRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.attrs = new SplitViewAttrs(context, attrs, this);
        this.functions = new SplitFunctions(this);

        this.setBackgroundColor(0x00000000);
    }

    /**
     * Uses reflection to find the name of the R.id field equal to this view's id. Returns an empty
     * string on no match or on failure, and the last match when several fields share the id.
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
        // Passes the size cached in onMeasure, which is 0 by 0 before the first measure, so the
        // background lies under the children drawn by super.
        functions.draw(measuredWidth, measuredHeight, canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Cached for onDraw, which receives no size of its own.
        this.measuredWidth = getMeasuredWidth();
        this.measuredHeight = getMeasuredHeight();
    }

}
