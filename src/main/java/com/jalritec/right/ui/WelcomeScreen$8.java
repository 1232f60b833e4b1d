/*
 * Delayed finish runnable. It sets finishRequested so that the following finish call reaches the
 * base class.
 */
package com.jalritec.right.ui;

class WelcomeScreen$8 implements Runnable
{
	final WelcomeScreen screen;

	WelcomeScreen$8(WelcomeScreen screen)
	{
		this.screen = screen;
	}

	public void run()
	{
		this.screen.finishRequested = true;
		this.screen.finish();
	}
}
