/*
 * Caches one row's child views, so getView looks them up only once per inflated row; activityId is
 * rewritten on every bind and read when the row is clicked.
 */
package com.jalritec.right.meet;

import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;

class MeetUserTogetherInfoAdapter$ViewHolder {
    AutoAttachRecyclingImageView coverImage;
    TextView titleView;
    ImageView statusImage;
    TextView dateView;
    TextView countView;
    int activityId;
    final MeetUserTogetherInfoAdapter adapter;

    MeetUserTogetherInfoAdapter$ViewHolder(MeetUserTogetherInfoAdapter adapter){
        this.adapter=adapter;
    }
}
