/*
 * Handles a click on one left-menu row, keyed by its position. Each position opens its target
 * screen unless the current activity's launch_para already names that position. Positions 0, 1, 3
 * and 4 record an analytics event, and the menu activity finishes after every click. Positions 0
 * to 2 reopen the desktop screen with the matching launch_para, 3 opens the user's own profile and
 * 4 opens settings.
 */
package com.jalritec.right.meet;

import com.jalritec.right.R;

import android.content.Intent;
import android.view.View;

import com.jalritec.right.desktop.NewDesktopActivity;
import com.jalritec.right.utils.Methods;

class MenuAdapter$1 implements View.OnClickListener{
    final MenuAdapter adapter;
    final int position;

    MenuAdapter$1(MenuAdapter adapter, int position){
        this.adapter=adapter;
        this.position=position;
    }

    @Override
    public void onClick(View view){
        switch (this.position){
        case 0:
        	// Tracked before the check, so the event is logged even when the desktop is already on
        	// page 0.
        	Methods.trackEvent(adapter.activity, "clickMeetFirstPageFragment");
        	if(adapter.activity.getIntent().getIntExtra("launch_para",-1) != 0){
        		Intent intent = new Intent(adapter.activity,NewDesktopActivity.class);
        		intent.putExtra("launch_para", 0);
        		adapter.activity.startActivity(intent);
        	}
        	break;
        case 1:
        	// Called on every tap of this row, before the early exit taken when page 1 is already
        	// shown.
        	Methods.consumeLeftMenuUnread();
        	if(adapter.activity.getIntent().getIntExtra("launch_para",-1) == 1){
        		// This break leaves only the switch; the finish call below still runs.
        		break;
        	}
            Methods.trackEvent(adapter.activity,"clickTogetherOverviewFragment");
            Intent groupsIntent = new Intent(adapter.activity,NewDesktopActivity.class);
            groupsIntent.putExtra("launch_para",1);
            adapter.activity.startActivity(groupsIntent);
            break;
        case 2:
            if (this.adapter.activity.getIntent().getIntExtra("launch_para", -1) != 2)
            {
              Intent detailIntent = new Intent(this.adapter.activity, NewDesktopActivity.class);
              detailIntent.putExtra("launch_para", 2);
              this.adapter.activity.startActivity(detailIntent);
            }
            break;
        case 3:
            if (this.adapter.activity.getIntent().getIntExtra("launch_para", -1) != 3)
            {
              Methods.trackEvent(this.adapter.activity, "clickMeetUserInfoActivity");
              Intent userInfoIntent = new Intent(this.adapter.activity, MeetUserInfoActivity.class);
              userInfoIntent.putExtra("userId", LogRegVariable.getUserId());
              userInfoIntent.putExtra("isFirstLevelMenu", true);
              this.adapter.activity.startActivity(userInfoIntent);
              // Only the profile screen replaces the default transition with a fade.
              this.adapter.activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            break;
        case 4:
            if (this.adapter.activity.getIntent().getIntExtra("launch_para", -1) != 4)
            {
              Methods.trackEvent(this.adapter.activity, "clickMeetSettingActivity");
              Intent settingIntent = new Intent(this.adapter.activity, MeetSettingActivity.class);
              // Settings receives the menu activity through a static setter before it starts.
              MeetSettingActivity.setParentActivity(this.adapter.activity);
              this.adapter.activity.startActivity(settingIntent);
            }
            break;
        default:
            break;
        }

        // Runs for every position, including taps that start nothing, so the menu always closes.
        this.adapter.activity.finish();
    }
}
