/*
 * Runnable that switches the nearby tab between its list and its empty view by item count; when
 * the list is empty it picks the tip for the current locateState and, on a failed locate, shows
 * locationDialog.
 */
package com.jalritec.right.meet.feed;

import com.jalritec.right.R;
import android.view.View;

class MeetFeedFragment$34 implements Runnable {
    final MeetFeedFragment fragment;

    MeetFeedFragment$34(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        if (this.fragment.nearbyItems.size() > 0) {
            this.fragment.nearbyList.setVisibility(View.VISIBLE);
            this.fragment.nearbyHeader.setVisibility(View.VISIBLE);
            this.fragment.nearbyFooter.setVisibility(View.VISIBLE);
            // If the list is already at its first row, onNearbyReachTop runs now instead of
            // waiting for the scroll listener to report it when a scroll stops.
            if (this.fragment.nearbyList.getFirstVisiblePosition() == 0) {
                this.fragment.onNearbyReachTop();
            }
            this.fragment.nearbyEmptyView.setVisibility(View.GONE);
            return;
        }
        this.fragment.nearbyList.setVisibility(View.GONE);
        this.fragment.nearbyHeader.setVisibility(View.GONE);
        this.fragment.nearbyFooter.setVisibility(View.GONE);
        this.fragment.nearbyEmptyView.setVisibility(View.VISIBLE);
        switch (this.fragment.locateState) {
            case LOCATE_FAILED:
                this.fragment.tipImage.setImageResource(R.drawable.meet_bg_ic_dakaiweizhi);
                this.fragment.tipTitle.setText("开启定位服务");
                this.fragment.tipSubtitle.setText("发现身边的精彩");
                // The isShowing check stops a repeated empty result from calling show on a dialog
                // that is already open.
                if (!this.fragment.locationDialog.isShowing()) {
                    this.fragment.locationDialog.show();
                    return;
                }
                return;
            // Every other locateState value gets the no-content image and texts and never opens
            // the dialog.
            default:
                this.fragment.tipImage.setImageResource(R.drawable.k_bg_ic_no_huo_dong);
                this.fragment.tipTitle.setText("您附近还没有人发内容");
                this.fragment.tipSubtitle.setText("您来发第一条吧");
                return;
        }
    }
}
