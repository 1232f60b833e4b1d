/*
 * Feeds a ViewPager exactly two pages whose views come from the owning MeetFeedFragment: position
 * 0 uses getFirstPageView and every other position uses getSecondPageView. Each view is attached
 * to the container when its page is created, removed when it is destroyed, and serves as its own
 * page key.
 */
package com.jalritec.right.meet.feed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jalritec.right.log.RenrenLog;

public class FeedViewPagerAdapter extends PagerAdapter {
    public static String tag = FeedViewPagerAdapter.class.getSimpleName();
    MeetFeedFragment fragment;

    public FeedViewPagerAdapter(MeetFeedFragment fragment) {
        RenrenLog.debug(tag, "create");
        this.fragment = fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // With a fixed count of 2, the pager only ever asks for positions 0 and 1.
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup view = null;
        if (position == 0) {
            RenrenLog.debug(tag, ":" + 0);
            view = fragment.getFirstPageView();
        } else {
            RenrenLog.debug(tag, ":" + position);
            view = fragment.getSecondPageView();
        }
        // addView throws if the view still has a parent, so recreating a page relies on
        // destroyItem having detached the fragment's view first.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the view itself as the key, so identity comparison is enough.
        return view == o;
    }
}
