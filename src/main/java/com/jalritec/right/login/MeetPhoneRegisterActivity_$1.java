/*
 * Click listener that the registration activity attaches to the agreement check icon; each click
 * calls its toggleAgreement method.
 */
package com.jalritec.right.login;

import android.view.View;

class MeetPhoneRegisterActivity_$1 implements View.OnClickListener {
    final MeetPhoneRegisterActivity_ activity;

    MeetPhoneRegisterActivity_$1(MeetPhoneRegisterActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.toggleAgreement();
    }
}
