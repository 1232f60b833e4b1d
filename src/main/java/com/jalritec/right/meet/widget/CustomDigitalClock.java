package com.jalritec.right.meet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Countdown of the guess game: shows the seconds left as mm:ss and ticks once a second while on
 * screen. countdownTime (seconds) is shared, so the time left survives a redraw; the game resets
 * it when it closes.
 */
public class CustomDigitalClock extends TextView {

	public static int countdownTime = 30;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (countdownTime > 0) {
				countdownTime--;
			}
			show();
			if (countdownTime > 0) {
				postDelayed(this, 1000);
			}
		}
	};

	public CustomDigitalClock(Context context) {
		super(context);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void show() {
		setText(String.format(Locale.US, "%02d:%02d", countdownTime / 60, countdownTime % 60));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		show();
		removeCallbacks(tick);
		postDelayed(tick, 1000);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(tick);
		super.onDetachedFromWindow();
	}
}
