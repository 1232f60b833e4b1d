package com.jalritec.right.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * Full-screen image pager of the image viewer: one MultiTouchView per picture, swiped left and
 * right one picture at a time. A single tap asks the host to toggle its controls; a double tap
 * zooms the shown picture in, or back out.
 */
@SuppressWarnings("deprecation")
public class ImageNavigatorView extends Gallery {

	private IModeSwitchable host;
	private final GestureDetector tapDetector;

	public ImageNavigatorView(Context context) {
		this(context, null);
	}

	public ImageNavigatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSpacing(0);
		setCallbackDuringFling(false);
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (host != null) {
					host.toggleMode();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				MultiTouchView view = getChildView();
				if (view != null) {
					view.animateZoom(view.getScale() > 1.01f ? 1f : 2f, e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	public void setHostSwitchable(IModeSwitchable host) {
		this.host = host;
	}

	/** The picture view now shown, or null. */
	public MultiTouchView getChildView() {
		View selected = getSelectedView();
		return selected instanceof MultiTouchView ? (MultiTouchView) selected : null;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// One picture per fling: move by a single position instead of coasting.
		int keyCode = velocityX > 0 ? android.view.KeyEvent.KEYCODE_DPAD_LEFT : android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		tapDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
}
