/*
 * Handles taps on upload notifications, using the intent's nf_id and from extras to pick an
 * action. For uploadSucceed it cancels that notification, resets the shared success count and
 * closes at once. For uploadFail it restarts the photo upload, resets the failure count and stays
 * open until onActivityResult closes it.
 */
package com.jalritec.right.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalritec.right.R;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.utils.Variables;

public class UploadPhotoCancel extends BaseActivity
{
	private NotificationManager notificationManager;
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		this.finish(); 
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploadphotocancel);
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent it = getIntent();
		// A missing nf_id reads as -1, which skips both branches and leaves the screen showing
		// only its layout.
		int id = it.getIntExtra("nf_id", -1);
		String strFrom = it.getStringExtra("from");
		if( id != -1 && strFrom.equals("uploadSucceed") )
		{
			notificationManager.cancel(id);
			// The counters are static shared state, so each reset happens while holding
			// Variables.uploadLock.
			synchronized( Variables.uploadLock )
			{
				Variables.uploadSucceedCount = 0;
			}
			
			this.finish();
		}
		else if( id != -1 && strFrom.equals("uploadFail") )
		{
			startPhotoUpload();
			
			synchronized( Variables.uploadLock )
			{
				Variables.uploadFailCount = 0;
			}
		}
	}
}
