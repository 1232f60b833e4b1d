/*
 * Dismisses the activity's loading dialog; dismissLoading queues it only while the dialog is
 * showing.
 */
package com.jalritec.right.meet;

class MeetSettingInviteActivity$4 implements Runnable {
	final MeetSettingInviteActivity activity;

	MeetSettingInviteActivity$4(MeetSettingInviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadingDialog.dismiss();
	}
}
