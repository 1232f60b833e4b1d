package com.jalritec.right.meet.widget;

/**
 * 下拉头高度改变时的监听器
 */
public interface RefreshableView$PullDownRefreshListener {

    /**
     * 下拉头位置改变时回调此方法，参数为下拉头当前的topMargin，下拉头被收起时为0。
     */
    void onPullProgress(int progress);
}
