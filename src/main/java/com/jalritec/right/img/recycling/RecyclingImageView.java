package com.jalritec.right.img.recycling;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that tells the RecyclingBitmapDrawables it shows when it holds them, so a cached
 * bitmap is only recycled (or handed back to the reuse pool) once no view and no cache holds it.
 * The loader marks the view loaded once a request has ended, whatever its outcome.
 */
public class RecyclingImageView extends ImageView {

	private boolean loaded = false;

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public boolean getLoaded() {
		return loaded;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		final Drawable previous = getDrawable();
		super.setImageDrawable(drawable);
		notifyDrawable(drawable, true);
		notifyDrawable(previous, false);
	}

	@Override
	public void setImageResource(int resId) {
		final Drawable previous = getDrawable();
		super.setImageResource(resId);
		notifyDrawable(previous, false);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	private static void notifyDrawable(Drawable drawable, boolean isDisplayed) {
		if (drawable instanceof RecyclingBitmapDrawable) {
			((RecyclingBitmapDrawable) drawable).setViewReferenced(isDisplayed);
		} else if (drawable instanceof LayerDrawable) {
			LayerDrawable layerDrawable = (LayerDrawable) drawable;
			for (int i = 0, z = layerDrawable.getNumberOfLayers(); i < z; i++) {
				notifyDrawable(layerDrawable.getDrawable(i), isDisplayed);
			}
		}
	}
}
