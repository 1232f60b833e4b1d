package com.jalritec.right.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PackageReplacedReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		// The replaced package is the intent's data (package:NAME); the component is always this receiver's own.
		Uri data = intent.getData();
		String packageName = null;
		if(data == null)
			packageName = null;
		else
			packageName = data.getSchemeSpecificPart();
		if(intentAction != null && packageName != null){
			if((intentAction.equals(Intent.ACTION_PACKAGE_REPLACED))
					&&(packageName.equals("com.jalritec.right"))){
				Intent autoStarter = new Intent("com.jalritec.right.ACTION_AUTOSTARTER");
				// explicit package: implicit broadcasts no longer reach manifest receivers (API 26+)
				autoStarter.setPackage(context.getPackageName());
				context.sendBroadcast(autoStarter);
			}
		}
	}

}
