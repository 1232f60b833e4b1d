/*
 * Click listener that the registration activity attaches to the send-code view; each click calls
 * its onSendCodeClicked method and ignores the view.
 */
package com.jalritec.right.login;

import android.view.View;

class MeetPhoneRegisterActivity_$2 implements View.OnClickListener {
    final MeetPhoneRegisterActivity_ activity;

    MeetPhoneRegisterActivity_$2(MeetPhoneRegisterActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onSendCodeClicked();
    }
}
