package com.jalritec.right.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class PackageReplacedReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		ComponentName componentName = intent.getComponent();
		String packageName = null;
		if(componentName == null)
			packageName = null;
		else
			packageName = componentName.getPackageName();
		if(intentAction != null && packageName != null){
			if((intentAction.equals(Intent.ACTION_PACKAGE_REPLACED))
					&&(packageName.equals("com.jalritec.right"))){
				Intent autoStarter = new Intent("com.jalritec.right.ACTION_AUTOSTARTER");
				context.sendBroadcast(autoStarter);
			}
		}
	}

}
