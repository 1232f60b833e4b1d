/*
 * Timer task for the logged-out path of the welcome screen. It runs on the screen's Timer thread,
 * not the UI thread. When the version read back through getAccountName differs from
 * Variables.versionName, it records the new version, opens LoadGuideActivity and finishes.
 * Otherwise it keeps any launch data URI and opens MeetLoginTestActivity.
 */
package com.jalritec.right.ui;

import android.content.Intent;
import android.content.SharedPreferences;

import com.jalritec.right.data.WelcomeAD;
import com.jalritec.right.meet.MeetLoginTestActivity;
import com.jalritec.right.meet.LoadGuideActivity;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;

import java.util.TimerTask;
import android.content.Context;

class WelcomeScreen$1 extends TimerTask {

    WelcomeScreen$1(WelcomeScreen welcomeScreen) {
        screen = welcomeScreen;
    }

    public void run() {
        Methods.logVerbose(this, "tag", "MeetLoginTestActivity");
        if (screen.adEnabled) {
            WelcomeAD.update();
        }
        // The first launch after a version change stores the new version first, so later launches
        // skip the guide.
        if (!screen.settingManager.getAccountName().equals(Variables.versionName)) {
            Methods.logVerbose(this, "tag", "\u65B0\u529F\u80FD\u4ECB\u7ECD");
            screen.settingManager.setAccountName(Variables.versionName);
            Intent intent = new Intent(screen, LoadGuideActivity.class);
            screen.startActivity(intent);
            screen.finish();
            return;
        }
        if (screen.getIntent().getData() != null) {
            String inviteUrl = screen.getIntent().getDataString();
            SharedPreferences pre = screen.getSharedPreferences("group_invite", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pre.edit();
            // The preferences are cleared before the put, so only the latest invite URI is kept
            // under "uri".
            editor.clear().commit();
            editor.putString("uri", inviteUrl).commit();
        }
        // finish is not called here; the screen is closed later through the delayed finish that
        // onPause requests.
        Intent intent = new Intent(screen, MeetLoginTestActivity.class);
        screen.startActivity(intent);
    }

    final WelcomeScreen screen;

}
