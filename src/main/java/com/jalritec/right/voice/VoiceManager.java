/*
 * Singleton facade: it forwards recording calls to RecordThread and playback calls to
 * PlayerThread, and registers itself as RecordThread's listener, relaying every callback to the
 * listener given to setListener.
 */
package com.jalritec.right.voice;

public final class VoiceManager implements RecordThread$OnRecordListenner {
	public static VoiceManager getInstance() {
		return instance;
	}

	private static VoiceManager instance = new VoiceManager();

	RecordThread$OnRecordListenner listener = null;

	private VoiceManager() {

	}


	@Override
	public void onVolume(int value) {
		// Callbacks use listener without a null check, so setListener must run before recording
		// starts.
		listener.onVolume(value);
	}

	public void setListener(RecordThread$OnRecordListenner listener) {
		this.listener = listener;
		RecordThread.getInstance().setListener(this);
	}

	@Override
	public void onRecordStart(String path) {
		listener.onRecordStart(path);
	}

	@Override
	public void onEncoded(String path, byte[] buffer, boolean success) {
		listener.onEncoded(path, buffer, success);
	}


	public void stopRecording(boolean save) {
		RecordThread.getInstance().stopRecording(save);
	}

	@Override
	public boolean canRecord() {
		return listener.canRecord();
	}

	@Override
	public void onRecordStop(String path) {
		listener.onRecordStop(path);
	}

	/**
	 * Clears the queued requests, then reset pushes an empty frame that ends the file now playing.
	 */
	public void stopPlayback() {
		PlayerThread.getInstance().clearRequests();
		PlayerThread.getInstance().clearPending();
		resetPlayer();
	}

	public void startRecording(String path) {
		RecordThread.getInstance().startRecording(path);
	}

	public void resetPlayer() {
		PlayerThread.getInstance().reset();
	}

	public boolean isRecording() {
		return RecordThread.getInstance().isRecording();
	}

	public boolean isPlaying() {
		return PlayerThread.getInstance().isPlaying();
	}
}
