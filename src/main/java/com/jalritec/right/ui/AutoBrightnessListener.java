/*
 * Reacts to the auto-brightness switch. It disables the seek bar while auto mode is on and
 * switches the window between following the system and using the saved level.
 */
package com.jalritec.right.ui;

import android.widget.CompoundButton;

class AutoBrightnessListener implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Must be assigned before the listener is attached, since every callback dereferences it.
	 */
	BrightnessSetting owner;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		owner.seekBar.setEnabled(!isChecked);
		owner.setAutoBrightness(isChecked);
		if (isChecked) {
			// A negative value makes the window follow the system brightness instead of overriding
			// it.
			owner.setWindowBrightness(-1);
		} else {
			owner.setWindowBrightness(owner.getSavedBrightness());
		}
	}
}
