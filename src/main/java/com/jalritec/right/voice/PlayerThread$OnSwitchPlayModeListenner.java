/*
 * Callbacks PlayerThread fires when it switches between playing a file and waiting idle.
 */
package com.jalritec.right.voice;

public interface PlayerThread$OnSwitchPlayModeListenner {
	void onSwitchToPlayback();

	void onSwitchToIdle();
}
