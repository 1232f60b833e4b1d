/*
 * Window brightness follows every progress change for instant feedback, while the system setting
 * is written only on release.
 */
package com.jalritec.right.ui;

import android.widget.SeekBar;

/**
 * 调节滑动条时动态调整低层的window亮度，
 */
class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
	BrightnessSetting owner;

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// There is a floor of 15/255. For example, progress 0 gives max(1/255, 15/255) ≈ 0.059,
		// and progress 254 gives 1.0.
		owner.setWindowBrightness(Math.max((progress+1)/ 255f, 15 / 255f));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * 在放开的时候才设置系统亮度
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The same floor of 15 applies, this time on the system's integer 0–255 scale.
		owner.setSystemBrightness(Math.max(seekBar.getProgress(), 15));
	}
}
