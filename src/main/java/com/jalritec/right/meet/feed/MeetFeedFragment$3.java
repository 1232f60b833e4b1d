/*
 * Page listener for the pager: the first selection of page 1 marks the friend tab loaded, requests
 * scroll-to-top, sets the loading state and refreshes the friend list; every selection records a
 * tracking event.
 */
package com.jalritec.right.meet.feed;

import android.support.v4.view.ViewPager;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.utils.Methods;

class MeetFeedFragment$3 implements ViewPager.OnPageChangeListener {
    final MeetFeedFragment fragment;

    MeetFeedFragment$3(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    public final void onPageScrollStateChanged(int state) {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public final void onPageSelected(int position) {
        // While friendTabLoaded stays true, selecting page 1 again does not refresh the list.
        if (1 == position && !this.fragment.friendTabLoaded) {
            this.fragment.friendTabLoaded = true;
            this.fragment.friendScrollToTop = true;
            this.fragment.setFriendLoading(true);
            this.fragment.friendList.refresh();
        }
        Methods.trackEvent(RenrenApplication.getInstance(), "nearbyAndFriendMoveSucess");
    }
}
