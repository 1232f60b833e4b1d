package com.jalritec.right.photo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;

/**
 * Zoomable photo view for the full-screen viewers: a recycling image view whose picture can be
 * pinched, panned and double-tapped through a PhotoViewAttacher; a new picture is fitted anew.
 */
public class RenrenPhotoBaseView extends AutoAttachRecyclingImageView {

	protected final PhotoViewAttacher attacher;

	public RenrenPhotoBaseView(Context context) {
		this(context, null);
	}

	public RenrenPhotoBaseView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RenrenPhotoBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		attacher = new PhotoViewAttacher(this);
	}

	public float getScale() {
		return attacher.getScale();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		attacher.update();
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		attacher.setOnLongClickListener(l);
	}
}
