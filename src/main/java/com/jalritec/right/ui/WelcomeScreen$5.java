/*
 * Ad listener for the welcome screen. When the ad finishes, it moves onto the UI thread to
 * schedule navigation. Progress ticks are ignored.
 */
package com.jalritec.right.ui;

import com.jalritec.right.data.WelcomeADListener;

class WelcomeScreen$5 implements WelcomeADListener
{

	/**
	 * 广告结束
	 */
	@Override
	public void onFinish() {
		// The callback thread is not assumed, so the posted runnable is what touches the screen.
		screen.runOnUiThread(new WelcomeScreen$5$1(this));
	}

	/**
	 * 广告在放映中
	 */
	@Override
	public void onProgress(long millisInFuture, long countDownInterval) 
	{
		
	}

	final WelcomeScreen screen;

	WelcomeScreen$5(WelcomeScreen screen)
	{
		this.screen = screen;
	}
}
