/*
 * On click, points the shared ServiceProvider meet API URL at the hard-coded production endpoint,
 * then refreshes the owning activity's label so the new value shows.
 */
package com.jalritec.right.meet;

import android.view.View;

import com.jalritec.right.service.ServiceProvider;

class MeetEnvironmentActivity$1 implements View.OnClickListener {
    
    final MeetEnvironmentActivity activity;

    MeetEnvironmentActivity$1(MeetEnvironmentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ServiceProvider.meetApiUrl = "http://api.production.example/api/meet";
        activity.updateEnvironmentLabel();
    }
}
