/*
 * Abstract ImageView base for audio buttons, where subclasses keep an int state, starting at -1,
 * change it through setState and redraw it through updateDisplay.
 */
package com.jalritec.right.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class BaseAudioButton extends ImageView{
	public final String keyTag ="BaseAudioButton";
	protected int state = -1;
	
	public BaseAudioButton(Context context) {
		super(context);
	}
	public BaseAudioButton(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	protected abstract void updateDisplay();
	protected abstract void setState(int s);
}
