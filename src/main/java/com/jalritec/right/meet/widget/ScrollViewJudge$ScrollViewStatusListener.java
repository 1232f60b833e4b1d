/*
 * Callbacks ScrollViewJudge raises when a finger lifts and on moves past a small distance.
 */
package com.jalritec.right.meet.widget;

public interface ScrollViewJudge$ScrollViewStatusListener {
    // 手指移动距离超过阈值时回调
    public void onMoveStart();

    public void onTouchUp();
}
