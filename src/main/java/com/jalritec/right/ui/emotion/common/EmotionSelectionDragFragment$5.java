/*
 * Thread that runs the fragment's initKinds. createContentView starts it once the empty adapter is
 * in place.
 */
package com.jalritec.right.ui.emotion.common;

class EmotionSelectionDragFragment$5 extends Thread
{
	final EmotionSelectionDragFragment fragment;

	EmotionSelectionDragFragment$5(EmotionSelectionDragFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		fragment.initKinds();
	}
}
