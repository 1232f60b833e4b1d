/*
 * Callback for the version activity report. Only a JSON object reply with code 0 stores the
 * reported version under welcome_screeen_activity_version. checkAppVersion then skips the report
 * until the version changes.
 */
package com.jalritec.right.ui;

import android.content.SharedPreferences;

import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

class WelcomeScreen$7 implements INetResponse
{
	final String version;
	final WelcomeScreen screen;

	WelcomeScreen$7(WelcomeScreen screen, String version)
	{
		this.screen = screen;
		this.version = version;
	}

	public void onResponse(INetRequest request,
			JsonValue response)
	{
		// A failed or non-object reply stores nothing, so the report is sent again on the next
		// launch.
		if (response instanceof JsonObject && ((JsonObject) response).getNum("code") == 0L)
		{
			SharedPreferences.Editor editor = this.screen.prefs.edit();
			editor.putString("welcome_screeen_activity_version", this.version);
			editor.commit();
		}
	}
}
