/*
 * Click listener that the registration activity attaches to the agreement text view; each click
 * calls its openAgreement method.
 */
package com.jalritec.right.login;

import android.view.View;

class MeetPhoneRegisterActivity_$4 implements View.OnClickListener {
    final MeetPhoneRegisterActivity_ activity;

    MeetPhoneRegisterActivity_$4(MeetPhoneRegisterActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openAgreement();
    }
}
