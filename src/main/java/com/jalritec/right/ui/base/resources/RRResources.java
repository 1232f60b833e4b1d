package com.jalritec.right.ui.base.resources;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * The resources of the current theme. The app ships one theme, the default one, so drawables
 * and colours are read from the application's own resources.
 */
public class RRResources {
	private final Resources resources;

	public RRResources(Resources resources) {
		this.resources = resources;
	}

	/** The themed drawable for resId. */
	public Drawable getDrawable(int resId) {
		return resources.getDrawable(resId);
	}

	/** The themed colour for resId. */
	public int getColor(int resId) {
		return resources.getColor(resId);
	}

	public Resources getResources() {
		return resources;
	}
}
