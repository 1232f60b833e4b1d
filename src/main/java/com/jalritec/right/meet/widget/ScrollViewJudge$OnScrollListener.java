/*
 * Receives every scroll-position change that ScrollViewJudge forwards from onScrollChanged.
 */
package com.jalritec.right.meet.widget;

public interface ScrollViewJudge$OnScrollListener {

    public void onScrollChanged(int l, int t, int oldl, int oldt);
}
