package com.jalritec.right.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Registered by every BaseActivity while started, for android.intent.action.PHONE_STATE. It keeps
 * the current call state, so voice playback and recording can tell whether a call is going on.
 */
public class PhoneReceiver extends BroadcastReceiver {
	private static volatile String callState = TelephonyManager.EXTRA_STATE_IDLE;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
			return;
		}
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (state != null) {
			callState = state;
			Log.v("PhoneReceiver", "call state: " + state);
		}
	}

	/** True while the phone rings or a call is off hook. */
	public static boolean isInCall() {
		return TelephonyManager.EXTRA_STATE_RINGING.equals(callState)
				|| TelephonyManager.EXTRA_STATE_OFFHOOK.equals(callState);
	}
}
