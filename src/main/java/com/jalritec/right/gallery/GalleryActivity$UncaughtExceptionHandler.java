/*
 * Logs any uncaught throwable with its stack trace, then ends the whole process with exit status
 * 10.
 */
package com.jalritec.right.gallery;

import android.util.Log;

import com.jalritec.right.utils.Methods;

public class GalleryActivity$UncaughtExceptionHandler
	implements Thread.UncaughtExceptionHandler
{

	@Override
	public void uncaughtException(Thread thread, Throwable throwable)
	{
		Log.e("GalleryActivity", "uncaughtException()");
		throwable.printStackTrace();
		Methods.logError(throwable);
		System.exit(10);
	}

	public GalleryActivity$UncaughtExceptionHandler()
	{
	}
}
