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

	WelcomeScreen$7(WelcomeScreen paramWelcomeScreen, String paramString)
	{
		this.screen = paramWelcomeScreen;
		this.version = paramString;
	}

	public void onResponse(INetRequest paramINetRequest,
			JsonValue paramJsonValue)
	{
		if (paramJsonValue instanceof JsonObject && ((JsonObject) paramJsonValue).getNum("code") == 0L)
		{
			SharedPreferences.Editor editor = this.screen.prefs.edit();
			editor.putString("welcome_screeen_activity_version", this.version);
			editor.commit();
		}
	}
}
