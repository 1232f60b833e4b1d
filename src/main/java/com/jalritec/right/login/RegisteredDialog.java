/*
 * Shows a dialog from the meet_phone_registered_dialog layout with a dismiss and a confirm button.
 * Both close it, but only confirm sends empty message 0 to the Handler given to the constructor.
 */
package com.jalritec.right.login;

import com.jalritec.right.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

public class RegisteredDialog extends Dialog {
    /**
     * Package-private so the confirm listener can reach it; left null by the theme-only
     * constructor.
     */
    Handler handler;
    private Context context;
    private TextView dismissButton;
    private TextView confirmButton;
    private TextView titleView;

    public RegisteredDialog(Context context, int theme) {
        super(context, theme);
        this.setCanceledOnTouchOutside(true);
        this.context = context;
    }

    public RegisteredDialog(Context context, Handler handler) {
        this(context, R.style.MeetDialog);
        this.handler = handler;
    }

    private void initViews() {
        dismissButton = (TextView) findViewById(R.id.btn_phone_registered_dia_dismiss);
        confirmButton = (TextView) findViewById(R.id.btn_phone_registered_dia_confirm);
        titleView = (TextView) findViewById(R.id.tv_meet_dialog_title);
        titleView.getPaint().setFakeBoldText(true);
        dismissButton.setOnClickListener(new RegisteredDialog$1(this));
        confirmButton.setOnClickListener(new RegisteredDialog$2(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meet_phone_registered_dialog);
        // Must follow setContentView, because findViewById returns null before the layout is set
        // and initViews would then fail on its first view call.
        initViews();
    }

}
