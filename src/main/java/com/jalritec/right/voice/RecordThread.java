/*
 * Singleton recording thread that captures 8000 Hz mono 16-bit microphone audio in 1600-sample
 * blocks and hands them to RecordEncoderPool for Ogg encoding. startRecording sets the flag and
 * wakes the thread, which creates an AudioRecord and a Pcm2OggEncoder and reads until
 * stopRecording clears the flag. It then flushes the partial block, ends encoding and releases the
 * recorder before waiting for the next start.
 */
package com.jalritec.right.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.jalritec.right.network.talk.utils.T;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RecordThread extends Thread {
	private static RecordThread instance = new RecordThread();
	private AudioRecord recorder;
	private AudioRecord activeRecorder;
	private volatile boolean recording = false;
	/**
	 * 1600 samples is 0.2 seconds at 8000 Hz; pendingSamples counts how much of the block is
	 * filled.
	 */
	private short buffer[] = new short[1600];
	private final byte[] lock = new byte[0];
	private AtomicBoolean exited = new AtomicBoolean(false);
	private Pcm2OggEncoder encoder = null;
	private int pendingSamples = 0;
	private String outputPath = null;
	private AtomicBoolean saveOnStop = new AtomicBoolean(true);

	long startTime = 0;

	RecordThread$OnRecordListenner listener = null;

	public static RecordThread getInstance() {
		return instance;
	}

	private RecordThread() {
	}

	private void createRecorder() {
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
				AudioParams.getBufferSize(8000));
	}

	public void sleepQuietly(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	public void setListener(RecordThread$OnRecordListenner listener) {
		this.listener = listener;
	}

	public synchronized void startRecording(String outputPath) {

		startTime = System.currentTimeMillis();
		// The flag is set before signalling so awaitRecording does not wait if the thread reaches
		// it later.
		recording = true;
		exited.set(false);
		this.outputPath = outputPath;
		if (this.getState() == State.NEW) {
			this.start();
		}
		signalRecording();
		saveOnStop.set(true);

	}

	public void stopRecording(boolean save) {
		saveOnStop.set(save);
		if (save) {
			// Saving keeps the loop capturing for another half second before the flag clears.
			sleepQuietly(500);
		}
		recording = false;
	}

	public void notifyVolume(short[] sams, int length) {
		int vol = 0;
		if (length != 0) {
			vol = PCMUtil.volumeLevel(sams, length);
		}
		if (listener != null) {
			listener.onVolume(vol);
		}
	}

	public void releaseRecorder() {
		if (activeRecorder != null) {
			activeRecorder.release();
			activeRecorder = null;
		}
		recorder = null;
	}

	public void awaitRecording() {
		synchronized (lock) {
			try {
				// Waits only while not recording, so a start that was signalled earlier is not
				// missed.
				if (!recording)
					lock.wait();
			} catch (InterruptedException e) {
			}
		}
	}

	public void signalRecording() {
		synchronized (lock) {
			lock.notify();
		}
	}

	public boolean isExited() {
		return exited.get();
	}

	public synchronized boolean isRecording() {
		return recording;
	}

	public boolean canRecord() {
		// With no listener, capture is never paused.
		return listener == null || listener.canRecord();
	}

	public void startEncoder() {
		encoder = new Pcm2OggEncoder(outputPath);
		RecordEncoderPool.getInstance().setEncoder(encoder);
		encoder.start();
		encoder.setListener(listener);
		if (listener != null)
			listener.onRecordStart(outputPath);
	}

	public void stopEncoder() {
		RecordEncoderPool.getInstance().stopEncoding(saveOnStop.get());
		if (listener != null)
			listener.onRecordStop(encoder.getOutputPath());
	}

	@Override
	public void run() {
		T.v("[record] run1 isExit():%b", isExited());
		while (!isExited()) {
			awaitRecording();
			T.v("[record] run2 isExit():%b", isExited());
			if (isExited())
				break;
			createRecorder();
			T.v("[record] mAudioRecord.getState():%d", recorder.getState());
			if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
				startEncoder();
				recorder.startRecording();
				activeRecorder = recorder;
				boolean loopEnded = false;
				try {
					pendingSamples = 0;
					T.v("[record] begin recording:%b", isRecording());
					while (isRecording()) {
						T.v("[record] is recording:%b, canRecording:%b", isRecording(), canRecord());
						if (canRecord()) {
							// Reads up to 160 samples at the current offset; ten full reads fill
							// the 1600-sample block.
							int bufsize = recorder.read(buffer, pendingSamples, 160);
							pendingSamples += bufsize;
							if (pendingSamples >= 1600) {
								notifyVolume(buffer, pendingSamples);
								// Cloned because buffer is reused for the next block.
								RecordEncoderPool.getInstance().enqueue(buffer.clone());
								pendingSamples = 0;
							}
						} else {
							// While the listener pauses capture, the volume is reported as 0.
							notifyVolume(buffer, 0);
						}
					}
					loopEnded = true;
					// A normal loop end also throws, so both paths share the cleanup; loopEnded
					// tells them apart.
					throw new Exception();
				} catch (Exception ex) {
					if (!loopEnded)
						recording = false;
					// Flushes a partial block, for example 480 samples left when recording
					// stopped.
					if (pendingSamples > 0) {
						notifyVolume(buffer, pendingSamples);
						RecordEncoderPool.getInstance().enqueue(Arrays.copyOf(buffer, pendingSamples));
					}
					stopEncoder();
					releaseRecorder();
					// Restores the default so the next recording saves unless told otherwise.
					saveOnStop.set(true);
				}
			} else {
				// The recorder failed to initialise: the encoder is still started and stopped so
				// the listener gets its start and stop callbacks, and the recorder is released.
				recording = false;
				startEncoder();
				stopEncoder();
				activeRecorder = recorder;
				releaseRecorder();
			}
		}
	}

	@Override
	public void start() {
		// Guards against starting the thread twice, which Thread would reject.
		if (this.getState() == State.NEW) {
			super.start();
		}
	}
}
