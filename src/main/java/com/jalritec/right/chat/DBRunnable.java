package com.jalritec.right.chat;

import com.jalritec.right.network.talk.eventhandler.DBInUiRequest;

/**
 * A talk-database job for DBEvent.sendDbRequest: doExecute() runs on the DB thread, then
 * doPostExecute() on the UI thread.
 */
public abstract class DBRunnable extends DBInUiRequest {

	public DBRunnable() {
		super(null);
	}

	public DBRunnable(Object arg) {
		super(arg);
	}

	public abstract void doExecute();

	public abstract void doPostExecute();

	@Override
	public Object dbOperation(Object arg) {
		doExecute();
		return null;
	}

	@Override
	public void onDbOperationFinishInUI(Object arg, Object result) {
		doPostExecute();
	}
}
