package com.jalritec.right.ui;

class WelcomeScreen$8 implements Runnable
{
	final WelcomeScreen screen;

	WelcomeScreen$8(WelcomeScreen paramWelcomeScreen)
	{
		this.screen = paramWelcomeScreen;
	}

	public void run()
	{
		this.screen.finishRequested = true;
		this.screen.finish();
	}
}
