package com.jalritec.right.ui.newui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Base class for themed buttons; subclasses set themselves up in {@link #init()}.
 */
public abstract class BaseThemeButton extends Button {

	public BaseThemeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BaseThemeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseThemeButton(Context context) {
		super(context);
		init();
	}

	/**
	 * Called from every constructor, after the Button constructor returns but before subclass
	 * field initializers run, so init() cannot rely on subclass fields being set.
	 */
	protected abstract void init();

}
