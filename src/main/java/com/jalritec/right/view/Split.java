/*
 * Contract for views whose background SplitFunctions paints: each supplies its drawing attributes
 * and the view itself.
 */
package com.jalritec.right.view;

import android.view.View;

/**
 * 支持拆分界面的View实现该接口即可,同时View的onDraw函数需要调用SplitFunction的draw函数
 */
public interface Split {

    /**
     * SplitFunctions reads this once, in its constructor, so it must already return a non-null
     * object at that point.
     */
    public SplitViewAttrs getSplitAttrs();

    public View getSplitView();
}
