/*
 * Click listener that the registration activity attaches to the phone-input clear icon; each click
 * calls its onCloseClicked method.
 */
package com.jalritec.right.login;

import android.view.View;

class MeetPhoneRegisterActivity_$5 implements View.OnClickListener {
    final MeetPhoneRegisterActivity_ activity;

    MeetPhoneRegisterActivity_$5(MeetPhoneRegisterActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onCloseClicked();
    }
}
