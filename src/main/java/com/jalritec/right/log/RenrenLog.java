/*
 * Static wrappers around android.util.Log that put the caller's file, method and line in three
 * bracketed fields before the message, passing the tag through unchanged.
 */
package com.jalritec.right.log;

import android.util.Log;

public class RenrenLog {

	private static final String TAG = RenrenLog.class.getSimpleName();

	private static String getCallerLocation() {

		String location = "[][][]";

		StackTraceElement[] stackElements = Thread.currentThread()
				.getStackTrace();
		// The fixed depth holds only while each public method calls getCallerLocation directly, so
		// routing these calls through another helper would report the wrong frame; shorter stacks
		// keep the empty brackets.
		if (5 <= stackElements.length) {
			// index 4 is the caller of the public logging method
			location = "[" + stackElements[4].getFileName() + "]"
					+ "[" + stackElements[4].getMethodName() + "]" + "["
					+ stackElements[4].getLineNumber() + "]";
		} else {
			Log.e(TAG, "stack error");
		}
		return location;
	}

	public static void warn(String tag, String msg) {
		String newMsg = getCallerLocation() + msg;
		Log.w(tag, newMsg);
	}

	public static void debug(String tag, String msg) {
		String newMsg = getCallerLocation() + msg;
		Log.d(tag, newMsg);
	}

	public static void verbose(String tag, String msg) {
		msg = getCallerLocation() + msg;
		Log.v(tag, msg);
	}

	public static void error(String tag, String msg) {
		String newMsg = getCallerLocation() + msg;
		Log.e(tag, newMsg);
	}

	public static void error(String tag, String msg, Throwable tr) {
		String newMsg = getCallerLocation() + msg;
		Log.e(tag, newMsg, tr);
	}

}
