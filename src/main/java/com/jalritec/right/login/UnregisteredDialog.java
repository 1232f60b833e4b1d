/*
 * Works like the registered dialog but with the meet_phone_unregistered_dialog layout. Dismiss
 * only closes it, while the confirm button, found by btn_default_title, also sends empty message 0
 * to the given Handler.
 */
package com.jalritec.right.login;

import com.jalritec.right.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

public class UnregisteredDialog extends Dialog{
	Handler handler;

	public UnregisteredDialog(Context context, int theme) {
		super(context, theme);
		// Tapping outside cancels the dialog, and no handler message is sent.
		this.setCanceledOnTouchOutside(true);
		this.context = context;
	}

	public UnregisteredDialog(Context context,Handler handler) {
		this(context, R.style.MeetDialog);
		this.handler = handler;
	}

	private Context context;
	private TextView dismissButton;
	private TextView confirmButton;
	private TextView titleView;

	private void initViews() {
		dismissButton = (TextView)findViewById(R.id.btn_phone_unregistered_dia_dismiss);
		confirmButton = (TextView)findViewById(R.id.btn_default_title);
		titleView = (TextView)findViewById(R.id.tv_meet_dialog_title);
		titleView.getPaint().setFakeBoldText(true);
		dismissButton.setOnClickListener(new UnregisteredDialog$1(this));
		confirmButton.setOnClickListener(new UnregisteredDialog$2(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meet_phone_unregistered_dialog);
		// Runs after setContentView so the view lookups find inflated views.
		initViews();
	}

}
