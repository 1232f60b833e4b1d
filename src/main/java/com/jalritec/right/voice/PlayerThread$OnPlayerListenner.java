/*
 * Callbacks a PlayRequest fires when its file starts and stops playing.
 */
package com.jalritec.right.voice;

public interface PlayerThread$OnPlayerListenner {
	void onStart();

	void onStop();
}
