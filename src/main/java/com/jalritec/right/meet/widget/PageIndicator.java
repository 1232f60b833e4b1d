package com.jalritec.right.meet.widget;

import android.support.v4.view.ViewPager;

/**
 * An indicator bound to a ViewPager: it follows the pager's page changes and passes them on to
 * the listener set with setOnPageChangeListener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
