package com.jalritec.right.photo;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The photo view of the chat image viewer and the publisher pager: taps and double taps go to
 * the given listeners, and a double tap that zooms in or out is also reported as the info bar
 * hiding (zoomed in) or showing (back to fit).
 */
public class RenrenPhotoView extends RenrenPhotoBaseView {

	/** Told when the screen's info (title bar) should show or hide. */
	public interface IShowOrHideInfoListener {
		void onShow();

		void onHide();
	}

	private IShowOrHideInfoListener infoListener;
	private PhotoViewAttacher.OnDoubleTapListener doubleTapListener;

	public RenrenPhotoView(Context context) {
		this(context, null);
	}

	public RenrenPhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RenrenPhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		attacher.setOnDoubleTapListener(new PhotoViewAttacher.OnDoubleTapListener() {
			@Override
			public void onDoubleTap(float x, float y, boolean zoomedIn) {
				if (infoListener != null) {
					if (zoomedIn) {
						infoListener.onHide();
					} else {
						infoListener.onShow();
					}
				}
				if (doubleTapListener != null) {
					doubleTapListener.onDoubleTap(x, y, !zoomedIn);
				}
			}
		});
	}

	public void setIShowOrHideInfoListener(IShowOrHideInfoListener listener) {
		infoListener = listener;
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		attacher.setOnViewTapListener(listener);
	}

	/** show is true when the double tap brought the picture back to fit (info may show). */
	public void setOnDoubleTapListener(PhotoViewAttacher.OnDoubleTapListener listener) {
		doubleTapListener = listener;
	}
}
