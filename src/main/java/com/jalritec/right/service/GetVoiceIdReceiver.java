/*
 * Handles broadcasts carrying a voice id and records that id's status through
 * VoiceStatusController, at most once per id.
 */
package com.jalritec.right.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalritec.right.music.ugc.VoiceStatusController;

public class GetVoiceIdReceiver extends BroadcastReceiver {

	public static final String GET_VOICE_ID_ACTION = "com.jalritec.right.music.ugc.get_voice_id_action";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (null == intent) {
			return;
		}
		String action = intent.getAction();
		if (GET_VOICE_ID_ACTION.equals(action)) {
			long voiceId = intent.getLongExtra("voice_id", 0);
			// A missing extra defaults to 0, so it is dropped here along with negative ids.
			if (voiceId < 1) {
				return;
			}
			if (!VoiceStatusController.getInstance().isRecorded(voiceId)) {
				VoiceStatusController.getInstance().saveVoiceStatus(context, voiceId, null);
			}
		}
	}
}
