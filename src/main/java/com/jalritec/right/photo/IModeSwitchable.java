package com.jalritec.right.photo;

/** A screen that switches between showing its controls and full screen on a tap. */
public interface IModeSwitchable {
	void toggleMode();
}
