/*
 * Runs activity.enableButtons(); the activity field must be set before run is called.
 */
package com.jalritec.right.meet;

class EnableButtonsRunnable implements Runnable {
	MeetLoginTestActivity activity;

	public void run() {
		activity.enableButtons();
	}
}
