/*
 * Click listener that the registration activity attaches to the view with id btn_default_title;
 * each click calls its onRegisterClicked method.
 */
package com.jalritec.right.login;

import android.view.View;

class MeetPhoneRegisterActivity_$3 implements View.OnClickListener {
    final MeetPhoneRegisterActivity_ activity;

    MeetPhoneRegisterActivity_$3(MeetPhoneRegisterActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onRegisterClicked();
    }
}
