/*
 * ScrollView that declines to intercept gestures which have moved further sideways than
 * vertically, so horizontally scrolling children keep them. It reports moves, finger lifts and
 * scroll changes to optional listeners. setIsIntercepted(true) turns its own scrolling off:
 * touches are consumed untouched, moves are not intercepted, and no onTouchUp is sent.
 */
package com.jalritec.right.meet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.utils.Methods;

public class ScrollViewJudge extends ScrollView {

    private ScrollViewJudge$ScrollViewStatusListener statusListener = null;
    private ScrollViewJudge$OnScrollListener scrollListener = null;
    boolean intercepted = false;
    float totalDeltaX;// 每次滑动的增量总和
    float totalDeltaY;
    float lastY, lastX;
    float startX, startY;

    public ScrollViewJudge(Context context) {
        super(context, null);
    }

    public ScrollViewJudge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewJudge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
                // Totals and anchors are reset on each press, so the direction test measures only
                // the current gesture.
                totalDeltaY = 0.0f;
                totalDeltaX = 0.0f;
                lastX = ev.getX();
                lastY = ev.getY();
                startX = lastX;
                startY = lastY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (intercepted) {
                    RenrenLog.debug("ScrollViewJudge", "inpostion");
                    return false;
                }
                float deltaX = ev.getX() - lastX;
                float deltaY = ev.getY() - lastY;
                // Absolute deltas are summed per axis: moves of (3, 8) and then (6, -2) give
                // totalDeltaX 9 and totalDeltaY 10, so the gesture still counts as vertical and
                // ScrollView may intercept it.
                totalDeltaX = totalDeltaX + Math.abs(deltaX);
                totalDeltaY = totalDeltaY + Math.abs(deltaY);
                lastX = ev.getX();
                lastY = ev.getY();
                // Fires on every move once the summed X and Y distance from the press exceeds
                // Methods.scaleWidth(7), not only the first time.
                if (statusListener != null && (Math.abs(ev.getX() - startX) + Math.abs(ev.getY() - startY) > Methods.scaleWidth(7))) {
                    statusListener.onMoveStart();
                }
                    RenrenLog.debug("ScrollViewJudge", Math.abs(ev.getX() - startX) + "+" + Math.abs(ev.getY() - startY));
                // A mostly sideways gesture is left to the children; otherwise ScrollView's own
                // interception decides.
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
        // Forwarded after ScrollView has updated its own state, with the same new and old offsets.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While intercepted, events are consumed so the view does not scroll.
        if (intercepted) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setIsIntercepted(boolean isIntercepted) {
        intercepted = isIntercepted;
    }

    public void setOnScrollListener(ScrollViewJudge$OnScrollListener l) {
        scrollListener = l;
    }

    public void setScrollViewStatusListener(ScrollViewJudge$ScrollViewStatusListener listener) {
        statusListener = listener;
    }

}
