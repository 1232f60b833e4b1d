/*
 * One queued playback job: the Ogg file path plus an optional listener.
 */
package com.jalritec.right.voice;

public class PlayerThread$PlayRequest {
	public String path = null;
	public PlayerThread$OnPlayerListenner listener = null;

	/**
	 * Shallow copy: the new request shares the same listener object.
	 */
	public PlayerThread$PlayRequest copy() {
		PlayerThread$PlayRequest target = new PlayerThread$PlayRequest();
		target.path = path;
		target.listener = listener;
		return target;
	}

	public void notifyStart() {
		if (listener != null) {
			listener.onStart();
		}
	}

	public void notifyStop() {
		if (listener != null) {
			listener.onStop();
		}
	}

	@Override
	public Object clone() {
		return copy();
	}
}
