/*
 * A database request whose completion callback is reposted to the main thread, so subclasses can
 * touch UI state after the work runs elsewhere.
 */
package com.jalritec.right.network.talk.eventhandler;

import android.os.Handler;
import android.os.Looper;

public abstract class DBInUiRequest extends DBRequest {

	final Handler kUIHandler = new Handler(Looper.getMainLooper());

	public DBInUiRequest(Object arg) {
		super(arg);
	}

	/**
	 * 这里的逻辑是在DB线程进行dbOperation, 并在UI线程回调onDbOperationFinishInUI方法
	 */
	@Override
	public final void onDbOperationFinish(final Object arg, final Object result) {
		kUIHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					// Errors from the subclass are printed and swallowed, so they do not stop the
					// main thread.
					onDbOperationFinishInUI(arg, result);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	public abstract void onDbOperationFinishInUI(Object arg, Object result);

}
