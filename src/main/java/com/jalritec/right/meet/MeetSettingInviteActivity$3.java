/*
 * Shows the activity's loading dialog; showLoading hands it to runOnUiThread so the dialog is
 * touched only on the UI thread.
 */
package com.jalritec.right.meet;

class MeetSettingInviteActivity$3 implements Runnable{
    final MeetSettingInviteActivity activity;

    MeetSettingInviteActivity$3(MeetSettingInviteActivity activity){
        this.activity=activity;
    }

    @Override
    public void run(){
        this.activity.loadingDialog.show();
    }
}
