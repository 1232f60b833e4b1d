package com.jalritec.right.ui;

class WelcomeScreen$6 implements Runnable
{
	final WelcomeScreen screen;

	WelcomeScreen$6(WelcomeScreen paramWelcomeScreen)
	{
		this.screen = paramWelcomeScreen;
	}

	public void run()
	{
		this.screen.scheduleNavigation();
	}
}
