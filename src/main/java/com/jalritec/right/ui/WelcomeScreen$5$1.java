/*
 * Runnable posted to the UI thread when the welcome ad ends; it schedules navigation.
 */
package com.jalritec.right.ui;

class WelcomeScreen$5$1 implements Runnable
{
	final WelcomeScreen$5 listener;

	WelcomeScreen$5$1(WelcomeScreen$5 listener)
	{
		this.listener = listener;
	}

	public void run()
	{
		this.listener.screen.scheduleNavigation();
	}
}
