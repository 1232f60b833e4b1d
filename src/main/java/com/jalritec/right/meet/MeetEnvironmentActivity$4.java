/*
 * On click, points the shared ServiceProvider meet API URL at the hard-coded test endpoint on port
 * 9602, then refreshes the owning activity's label to show it.
 */
package com.jalritec.right.meet;

import android.view.View;

import com.jalritec.right.service.ServiceProvider;

class MeetEnvironmentActivity$4 implements View.OnClickListener {
    
    final MeetEnvironmentActivity activity;

    MeetEnvironmentActivity$4(MeetEnvironmentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ServiceProvider.meetApiUrl = "http://10.4.32.194:9602/api/meet";
        activity.updateEnvironmentLabel();
    }
}
