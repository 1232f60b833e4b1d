package com.jalritec.right.base;

import android.content.Context;

import com.jalritec.right.utils.Methods;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	// System default uncaught exception handler
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;
	private static CrashHandler instance;

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * Get application context & register this class as default uncaught
	 * exception handler
	 * 
	 * @param context
	 *            application context
	 */
	public void init(Context context) {
		this.context = context;
		// The previous default handler is saved before this one replaces it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleCrash always returns true, so this always goes to System.exit(16); for a non-null
		// ex, killProcess inside handleCrash ends the process first.
		if (!handleCrash(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			System.exit(16);
		}
	}

	/**
	 * Catch uncaught exception, log it and kill the process
	 * 
	 * @param ex
	 *            the throwable object
	 * @return always true
	 */
	private boolean handleCrash(Throwable ex) {

		if (ex != null) {

			ex.printStackTrace();

			Methods.logCrashOnFile(context, ex);

			try {
				// Gives the stack trace and crash file logging a second before the process is
				// killed.
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return true;
	}
}
