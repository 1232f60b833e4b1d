/*
 * Lays out a fixed-height bar with three LinearLayout containers: left at the start edge, right at
 * the end edge and middle centered across the full width. Content comes from an ITitleBar
 * listener. setTitleBarListener asks it for one view per container, puts each non-null view into
 * its container, and calls the listener's start and finish hooks around that step. onMeasure sizes
 * only the containers that got a view, and onLayout then places them using barHeight rather than
 * the height given by the parent.
 */
package com.jalritec.right.ui.newui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalritec.right.R;
import android.view.Gravity;

public class TitleBar extends ViewGroup {
    /**
     * Public and read by onMeasure and onLayout; initViews replaces the 100 default with the
     * titlebar_def_height dimension, in pixels.
     */
    public int barHeight = 100;
    private LinearLayout leftContainer;
    private View leftView;
    private LinearLayout middleContainer;
    private View middleView;
    private LinearLayout rightContainer;
    private View rightView;
    /**
     * Source of the three content views; while it is null the containers stay empty and onMeasure
     * measures none of them.
     */
    private ITitleBar titleBarListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Runs from the constructor, so the containers exist before any setter, measure or layout pass
     * touches them.
     */
    private void initViews(Context context) {
        Log.d("TitleBar", "mITitleBar " + this.titleBarListener);
        this.barHeight = (int) getResources().getDimension(R.dimen.titlebar_def_height);
        Log.d("TitleBar", "titlebarheight " + this.barHeight);
        setBackgroundColor(getResources().getColor(R.color.titlebar_bg));
        this.leftContainer = new LinearLayout(context);
        this.middleContainer = new LinearLayout(context);
        this.rightContainer = new LinearLayout(context);
        this.leftContainer.setGravity(19);
        this.middleContainer.setGravity(Gravity.CENTER);
        this.rightContainer.setGravity(21);
        // Children are added in left, middle, right order; positions come from onLayout, not from
        // this order, but where containers overlap the later child draws on top.
        addView(this.leftContainer);
        addView(this.middleContainer);
        addView(this.rightContainer);
        if (this.titleBarListener != null) {
            this.leftView = this.titleBarListener.createLeftView(context, this.leftContainer);
            this.middleView = this.titleBarListener.createCenterView(context, this.middleContainer);
            this.rightView = this.titleBarListener.createRightView(context, this.rightContainer);
        }
        Log.d("TitleBar", "left " + this.leftContainer + " mid " + this.middleContainer + " right " + this.rightContainer);
    }

    /**
     * The getters return the live containers; views added to them directly are removed the next
     * time setTitleBarListener takes its update branch.
     */
    public ViewGroup getLeftContainer() {
        return this.leftContainer;
    }

    public ViewGroup getMiddleContainer() {
        return this.middleContainer;
    }

    public ViewGroup getRightContainer() {
        return this.rightContainer;
    }

    @Override // android.view.ViewGroup
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child coordinates are relative to this view, so only the width matters; each container
        // gets the top barHeight pixels.
        int width = r - l;
        if (this.leftContainer != null) {
            this.leftContainer.layout(0, 0, this.leftContainer.getMeasuredWidth(), this.barHeight);
        }
        if (this.rightContainer != null) {
            this.rightContainer.layout(width - this.rightContainer.getMeasuredWidth(), 0, width, this.barHeight);
        }
        if (this.middleContainer != null) {
            // Centered on width / 2 with integer halves: for width 720 and a middle measured at
            // 421, the half is 210, so it spans 150 to 570 and ends up one pixel narrower than
            // measured.
            this.middleContainer.layout((width / 2) - (this.middleContainer.getMeasuredWidth() / 2), 0, (width / 2) + (this.middleContainer.getMeasuredWidth() / 2), this.barHeight);
        }
        Log.d("TitleBar", "mRightContainer " + this.rightContainer.getMeasuredWidth() + " mMidContainer " + this.middleContainer.getMeasuredWidth() + " mLeftContainer " + this.leftContainer.getMeasuredWidth());
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size part of the width spec is used, whatever its mode, and the height spec is
        // ignored; the bar always reports width by barHeight.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        Log.d("TitleBar", "onMeasure   left " + this.leftContainer + " mid " + this.middleContainer + " right " + this.rightContainer);
        int parentRight = width;
        // Side containers get AT_MOST the remaining width; all containers get EXACTLY the bar height.
        if (this.leftView != null) {
            // With a view on the left, that container may take up to the whole width, and the
            // width it uses is subtracted to get the space offered to the right container.
            this.leftContainer.measure(Integer.MIN_VALUE + width, 1073741824 + this.barHeight);
            parentRight = width - this.leftContainer.getMeasuredWidth();
        }
        if (this.rightView != null) {
            // The right container gets only what the left one left over: for width 720 with the
            // left at 150, it is offered 570.
            this.rightContainer.measure(Integer.MIN_VALUE + parentRight, 1073741824 + this.barHeight);
            int parentRight2 = parentRight - this.rightContainer.getMeasuredWidth();
        }
        // Worked example: width 720, left 150 and right 100 give the middle exactly 720 - 2 * 150
        // = 420 pixels, which onLayout places from 150 to 570. A container without a view is not
        // measured here and keeps its last measured width, or 0 if it was never measured.
        if (this.middleView != null) {
            // The middle container stays centered, so it leaves room for the wider side on both sides.
            this.middleContainer.measure(1073741824 + (width - (Math.max(this.leftContainer.getMeasuredWidth(), this.rightContainer.getMeasuredWidth()) * 2)), 1073741824 + this.barHeight);
        }
        setMeasuredDimension(width, this.barHeight);
    }

    /**
     * Rebuilds the content only when the new listener is a different reference from the current
     * one.
     */
    public void setTitleBarListener(ITitleBar titleBarListener) {
        setTitleBarListener(titleBarListener, false);
    }

    /**
     * forceUpdate rebuilds even for the same listener. The order matters: the containers are
     * emptied, the create methods receive the empty containers, onSetupStart runs before the views
     * are attached and onSetupFinished runs after, and requestLayout then starts a new measure and
     * layout pass.
     */
    public void setTitleBarListener(ITitleBar titleBarListener, boolean forceUpdate) {
        if (forceUpdate || this.titleBarListener != titleBarListener) {
            this.leftContainer.removeAllViews();
            this.middleContainer.removeAllViews();
            this.rightContainer.removeAllViews();
            this.titleBarListener = titleBarListener;
            Context context = getContext();
            // Passing null clears all three views, which leaves empty containers that onMeasure
            // skips.
            if (this.titleBarListener != null) {
                this.leftView = this.titleBarListener.createLeftView(context, this.leftContainer);
                this.middleView = this.titleBarListener.createCenterView(context, this.middleContainer);
                this.rightView = this.titleBarListener.createRightView(context, this.rightContainer);
            } else {
                this.leftView = null;
                this.middleView = null;
                this.rightView = null;
            }
            if (this.titleBarListener != null) {
                this.titleBarListener.onSetupStart(this);
            }
            // Each container is emptied again before its returned view goes in, so anything the
            // create method or onSetupStart put there is dropped; a null return leaves such
            // additions in place.
            if (this.leftView != null) {
                this.leftContainer.removeAllViews();
                this.leftContainer.addView(this.leftView);
            }
            if (this.middleView != null) {
                this.middleContainer.removeAllViews();
                this.middleContainer.addView(this.middleView);
            }
            if (this.rightView != null) {
                this.rightContainer.removeAllViews();
                this.rightContainer.addView(this.rightView);
            }
            if (this.titleBarListener != null) {
                this.titleBarListener.onSetupFinished(this);
            }
            requestLayout();
        }
    }
}
