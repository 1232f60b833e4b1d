/*
 * ScrollView whose content view grows taller when the user drags down while already scrolled to
 * the top, and springs back to scrollThreshold on release through a ResizeHeadView posted on
 * content. The owner must set content before the view is drawn or touched, since computeScroll and
 * the touch handlers read it. Its height is replaced with LinearLayout.LayoutParams, which assumes
 * a LinearLayout parent. onInterceptTouchEvent takes only gestures that are mostly vertical, and
 * setIsIntercepted freezes all scrolling and stretching while true.
 */
package com.jalritec.right.meet.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.utils.Methods;

@SuppressLint("NewApi")
public class ScrollViewForResizeHead extends ScrollView {

    private static final String TAG = ScrollViewForResizeHead.class.getSimpleName();
    
    public View content;
    private Scroller scroller;
    private ScrollViewForResizeHead$ScrollViewStatusListener statusListener = null;
    private ScrollViewForResizeHead$OnScrollListener scrollListener = null;
    /**
     * While true, moves are not intercepted, touches are consumed without scrolling, and no
     * onTouchUp is sent.
     */
    boolean intercepted = false;
    float totalDeltaX;// 每次滑动的增量总和
    float totalDeltaY;
    float lastY, lastX;
    float startX, startY;

    private boolean reachedThreshold = false;

    /**
     * The pending spring-back, kept so that a new pull can cancel it before it conflicts with the
     * drag.
     */
    private Runnable springBack = null;

    /**
     * The Y position where the current pull began, taken from the first move seen at scroll
     * position 0.
     */
    private float startPullY;
    private boolean pulling = false;

    public int scrollThreshold = 500; // 回弹停留位置
    public int headHeight = 500; // 当前头部高度

    public ScrollViewForResizeHead(Context context) {
        super(context, null);
        scroller = new Scroller(context);
    }

    public ScrollViewForResizeHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public ScrollViewForResizeHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
    }

    @Override
    public void computeScroll() {
        // While content is stretched past scrollThreshold, ScrollView's scroll updates are
        // skipped, so the view does not move during the stretch or its spring-back.
        if (content.getHeight() > scrollThreshold)   return;
        super.computeScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger lift is reported before children see it, and only when not intercepted;
        // ACTION_CANCEL is not reported.
        if (ev.getAction() == MotionEvent.ACTION_UP && !intercepted) {
            if (statusListener != null) {
                statusListener.onTouchUp();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean getIsIntercepted() {
        return intercepted;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean origin = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Totals and anchors are reset on each press, so the direction test below covers
                // only the current gesture.
                totalDeltaY = 0.0f;
                totalDeltaX = 0.0f;
                lastX = ev.getX();
                lastY = ev.getY();
                startX = lastX;
                startY = lastY;
                headHeight = content.getHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                if (intercepted) {
                    RenrenLog.debug(TAG, "inpostion");
                    return false;
                }
                float deltaX = ev.getX() - lastX;
                float deltaY = ev.getY() - lastY;
                // Absolute deltas are summed, so back-and-forth motion counts in full: X moves of
                // +10 and -10 add 20 to totalDeltaX while the net X movement is 0.
                totalDeltaX = totalDeltaX + Math.abs(deltaX);
                totalDeltaY = totalDeltaY + Math.abs(deltaY);
                lastX = ev.getX();
                lastY = ev.getY();
                // Fires on every move once the summed X and Y distance from the press exceeds
                // Methods.scaleWidth(7), not just the first time.
                if (statusListener != null && (Math.abs(ev.getX() - startX) + Math.abs(ev.getY() - startY) > Methods.scaleWidth(7))) {
                    statusListener.onMoveStart();
                }
                    RenrenLog.debug(TAG, Math.abs(ev.getX() - startX) + "+" + Math.abs(ev.getY() - startY));
                // A gesture that has travelled further sideways than vertically is never
                // intercepted, which leaves horizontal swipes to the children.
                if (totalDeltaX > totalDeltaY || intercepted) {
                    return false;
                }
                break;
        }
        origin = super.onInterceptTouchEvent(ev);
        return origin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While intercepted, every event is consumed without scrolling or resizing.
        if (intercepted) {
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // Springs back only when stretched: content at 620 with a threshold of 500
                // animates from 620 to 500 over 200 ms.
                if (content.getHeight() > scrollThreshold) {
                    // content回弹, 动画
                    RenrenLog.debug(TAG, "scroll back");
                    ScrollViewForResizeHead$ResizeHeadView anim = new ScrollViewForResizeHead$ResizeHeadView(this,
                            content.getHeight(), scrollThreshold, 200);
                    springBack = anim;
                    content.post(anim);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = 0;
                RenrenLog.debug("getScrolled", "getScrolled: " + this.getScrollY());
                lastY = ev.getY();
                // Stretching applies only while content is shown and the view is scrolled to the
                // top; scrolling away ends the pull.
                if (content.isShown() && this.getScrollY() <= 0) {
                    if (!pulling) {
                        pulling = true;
                        startPullY = ev.getY();
                        // A new pull cancels a spring-back that is still running, so the two do
                        // not both set the height.
                        if (springBack != null) {
                            content.removeCallbacks(springBack);
                            springBack = null;
                        }
                    }
                    // Measured from the pull's start: with a threshold of 500, a finger 120 px
                    // below startPullY gives a height of 620 and onHeadResized(620); returning
                    // true skips ScrollView's own scrolling for that move.
                    deltaY = (int) (lastY - startPullY);
                    if (deltaY > 0) {
                        RenrenLog.debug(TAG, " " + deltaY + " " + content.getBottom() + super.onInterceptTouchEvent(ev));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(content.getWidth(), scrollThreshold + deltaY);
                        content.setLayoutParams(params);
                        if (scrollListener != null) {
                            scrollListener.onHeadResized(scrollThreshold + deltaY);
                        }
                        invalidate();
                        return true;
                    } else {
                        // At or above the pull's start, content is held at exactly scrollThreshold
                        // and the ScrollView goes on to scroll normally.
                        RenrenLog.debug(TAG, "scroll to limit");
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(content.getWidth(), scrollThreshold);
                        content.setLayoutParams(params);
                        RenrenLog.debug("scroll head", "reach mScrollThreshold");
                        reachedThreshold = true;
                    }
                } else {
                    pulling = false;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setIsIntercepted(boolean isIntercepted) {
        intercepted = isIntercepted;
    }

    public void setOnScrollListener(ScrollViewForResizeHead$OnScrollListener l) {
        scrollListener = l;
    }

    public void setScrollViewStatusListener(ScrollViewForResizeHead$ScrollViewStatusListener listener) {
        statusListener = listener;
    }

}
