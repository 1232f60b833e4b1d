/*
 * Retry runnable that scheduleNavigation posts every 500 ms until the welcome phase is finished.
 */
package com.jalritec.right.ui;

class WelcomeScreen$6 implements Runnable
{
	final WelcomeScreen screen;

	WelcomeScreen$6(WelcomeScreen screen)
	{
		this.screen = screen;
	}

	public void run()
	{
		this.screen.scheduleNavigation();
	}
}
