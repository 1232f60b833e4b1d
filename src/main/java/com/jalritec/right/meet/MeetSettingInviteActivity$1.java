/*
 * Handles share results on the thread whose looper it was created on: it logs code 2 as a
 * successful share and code 6 as WX not installed, and ignores every other code.
 */
package com.jalritec.right.meet;

import android.os.Handler;
import android.os.Message;

import com.jalritec.right.log.RenrenLog;

class MeetSettingInviteActivity$1 extends Handler {
	final MeetSettingInviteActivity activity;

	MeetSettingInviteActivity$1(MeetSettingInviteActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 2:
			RenrenLog.debug(MeetSettingInviteActivity.logTag, "Share success");
			break;
		case 6:
			RenrenLog.debug(MeetSettingInviteActivity.logTag, "WX not installed");
			break;
		default:
			break;
		}
	}
}
