/*
 * Timer task for the logged-in path. On the screen's Timer thread it loads the stored uid and
 * ticket into LogRegVariable and Variables.userIdCache. It then requests the user info, and
 * WelcomeScreen$2$1 handles the reply.
 */
package com.jalritec.right.ui;

import android.util.Log;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.meet.AccessTokenKeeper;
import com.jalritec.right.meet.LogRegVariable;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.utils.Variables;
import com.meltavex.meet.net.INetResponse;

import java.util.TimerTask;

class WelcomeScreen$2 extends TimerTask {

    WelcomeScreen$2(WelcomeScreen welcomeScreen) {
        screen = welcomeScreen;
    }

	public void run() {
        Log.d("WelcomeScreen", "getUserInfo");
        INetResponse response = new WelcomeScreen$2$1(this);
        int uid = LogRegVariable.getStoredUid();
        LogRegVariable.setUserId(uid);
        Variables.userIdCache = String.valueOf(LogRegVariable.getUserId());
        // The ticket is loaded before the request is sent.
        LogRegVariable.ticket = AccessTokenKeeper.getInstance().getString(RenrenApplication.getInstance(), "ticket");
        ServiceProvider.getUserInfoV6(response, uid, false);
    }

    final WelcomeScreen screen;

}
