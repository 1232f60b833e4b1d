/*
 * On click, points the shared ServiceProvider meet API URL at the hard-coded test endpoint on port
 * 9002, then refreshes the owning activity's label to show it.
 */
package com.jalritec.right.meet;

import android.view.View;

import com.jalritec.right.service.ServiceProvider;

class MeetEnvironmentActivity$3 implements View.OnClickListener {
    
    final MeetEnvironmentActivity activity;

    MeetEnvironmentActivity$3(MeetEnvironmentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ServiceProvider.meetApiUrl = "http://10.4.32.194:9002/api/meet";
        activity.updateEnvironmentLabel();
    }
}
