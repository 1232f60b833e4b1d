/*
 * Plays decoded PCM from a bounded queue on its own thread. Producers call feed or enqueue, which
 * queue PcmData and wake the player once enough samples are buffered or a control marker arrives.
 * run takes items in order and waits for a PcmHead, which it uses to build and start a streaming
 * AudioTrack. It then writes each sample block to the track. Markers with length -1 or -1000 end
 * the loop, and release then frees the track and drops the queue.
 */
package com.jalritec.right.music.ugc.audio.mp3;

import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AudioTrackTask implements MyService.ServiceTask , StreamDataTreator {
	public final String className ="com.jalritec.right.music.ugc.audio.mp3.AudioTrackTask";
	private AudioTrack audioTrack;
	/**
	 * Capacity is 1300, so put blocks the producing thread when the player falls behind.
	 */
	private BlockingQueue pcmQueue = new LinkedBlockingQueue<PcmData>(1300);
	private AudioTrackPlayListener playListener;
	private int bufferSize;
	/**
	 * Counts samples queued since the last wake-up and is reset to zero after each signal.
	 */
	private int writtenFrames;
	
	public static interface AudioTrackPlayListener {
		public void onStop();
		public void onProgress(float total);
		public void onFinish();
		public void onError(int code);
		public void onPause();
		public void onResume();
	}
	
	/**
	 * Progress is forwarded only while the track is actually playing, so callbacks during a pause
	 * or after a stop are dropped.
	 */
	private void updatePosition(int progress) {
		if (this.playListener == null)
			return;
		if (this.audioTrack == null)
			return;
		if (this.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
			this.playListener.onProgress(progress);
		}
	}
	
	private boolean initTrack(PcmHead head) {
		boolean flag = true;
		this.bufferSize = AudioTrack.getMinBufferSize(head.sampleRate, head.channelConfig, head.audioFormat);
		if ((this.bufferSize == AudioTrack.ERROR_BAD_VALUE) || (this.bufferSize == AudioTrack.ERROR)) {
			return false;
		}
		this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, head.sampleRate, head.channelConfig, head.audioFormat, bufferSize, AudioTrack.MODE_STREAM);
		// The period is sampleRate frames. At 44100 Hz the callback fires once per 44100 played
		// frames, about every second, and count reports 1, 2, 3 and so on.
		this.audioTrack.setPositionNotificationPeriod(head.sampleRate);
		AudioTrack.OnPlaybackPositionUpdateListener listener = new AudioTrack.OnPlaybackPositionUpdateListener() {
			private int count = 1;

			@Override
			public void onPeriodicNotification(AudioTrack track) {
				AudioTrackTask.this.updatePosition(count++);
			}

			@Override
			public void onMarkerReached(AudioTrack track) {

			}
		};
		this.audioTrack.setPlaybackPositionUpdateListener(listener);
		
		return flag;
	}
	
	/**
	 * Blocks on this monitor only if the queue is still empty, and signal wakes it. Returns false
	 * to keep playing, or true after an interrupt, once finish has been reported.
	 */
	private boolean waitWhilePaused(boolean notified) {
		synchronized (this) {
			try {
				if (this.pcmQueue.size() == 0)
					wait();
				notifyResume();
				return false;
			} catch (InterruptedException e) {
				e.printStackTrace();
				notified = true;
			}
			onFinished();
			return notified;
		}
	}
	
	private PcmHead asHead(PcmData data) {
		PcmHead head;
		if ((data instanceof PcmHead))
			head = (PcmHead)data;
		else
			head = null;
		return head;
	}
	
	/**
	 * After this, enqueue sees a null queue and drops any new data.
	 */
	private void release() {
		this.pcmQueue.clear();
		this.pcmQueue = null;
		if (this.audioTrack != null) {
			this.audioTrack.stop();
			this.audioTrack.flush();
			this.audioTrack.release();
			this.audioTrack = null;
		}
	}
	
	private void reportError(int code) {
		if (this.playListener == null) {
			onFinished();
			return;
		}
		this.playListener.onError(code);
		onFinished();
	}
	
	private boolean pauseAndWait(boolean notified) {
		boolean result;
		if (this.playListener == null) {
			result = waitWhilePaused(notified);
		} else {
			this.playListener.onPause();
			result = waitWhilePaused(notified);
		}
		
		return result;
	}
	
	private void onFinished() {
		if (this.playListener != null) {
			this.playListener.onFinish();
		}
	}
	
	/**
	 * Returns true when the loop must end: on null, on an error marker (reported with its code) or
	 * on an end marker.
	 */
	private boolean handleControl(PcmData data) {
		boolean result;
		if (data != null)
			switch (data.length) {
			case -1000:
				reportError(data.errorCode);
				result = true;
				break;
			case -1:
				onFinished();
				result = true;
				break;
			default:
				result = false;
			}
		else
			result = true;
		return result;
	}
	
	/**
	 * run polls for interruption through this 1 ms sleep, because MyService.stop cancels the task
	 * by interrupting its thread.
	 */
	private boolean sleepInterrupted() {
		boolean result;
		try {
			Thread.sleep(1L);
			result = false;
		} catch (InterruptedException e) {
			e.printStackTrace();
			result = true;
		}
		return result;
	}
	
	private void signal() {
		synchronized (this) {
			notify();
			return;
		}
	}
	
	private void notifyResume() {
		if (this.playListener != null)
			this.playListener.onResume();
	}
	
	private void notifyStop() {
		if (this.playListener != null)
			this.playListener.onStop();
	}
	
	private boolean checkInterrupted() {
		boolean result;
		if (!sleepInterrupted()) {
			result = false;
		} else {
			onFinished();
			result = true;
		}
		return result;
	}
	
	/**
	 * The listener is cleared first, so the woken thread reports nothing more.
	 */
	@Override
	public void stop() {
		setPlayListener(null);
		signal();
	}

	public void setPlayListener(AudioTrackPlayListener listener) {
		this.playListener = listener;
	}

	public void enqueue(PcmData data) {
		if ((this.pcmQueue == null) || (data == null)) {
			return;
		}
		try {
			// Markers have negative lengths and are not counted.
			if (data.length > 0) {
				this.writtenFrames += data.length;
			}
			this.pcmQueue.put(data);
			// wake the player once enough data is buffered or the stream ended
			if ((this.writtenFrames > this.bufferSize * 3) || (data.length == -1000) || (data.length == -1)) {
				// Example: with bufferSize 4096, the signal fires once more than 12288 samples
				// have arrived since the last one.
				signal();
				this.writtenFrames = 0;
			}
			System.out.println(this.writtenFrames);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void feed(Object data) {
		enqueue((PcmData)data);
	}

	@Override
	public void run() {
		boolean notified = false;
		int state = 0;
		do {
			if (checkInterrupted()) {
				break;
			}
			// An empty queue means the buffer ran dry. The listener gets onPause, and the thread
			// waits until enqueue signals.
			if ((this.pcmQueue.size() == 0) && (pauseAndWait(notified))) {
				break;
			}

			PcmData pcmData = null;
			try {
				if (checkInterrupted()) {
					break;
				}
				pcmData = (PcmData)this.pcmQueue.take();


				if (checkInterrupted()) {
					break;
				}
				boolean isControl = handleControl(pcmData);
				// On the first data item only, onResume and then onStop are sent; the notified
				// flag guards this.
				if ((!notified) && (!isControl)) {
					notifyResume();
					notifyStop();
					notified = true;
				}

				if (isControl) {
					break;
				}

				// State 0 skips every item until a PcmHead arrives. A track that cannot be created
				// ends the loop with error code 1.
				if (state == 0) {
					if (checkInterrupted()) break;
					PcmHead head = asHead(pcmData);
					if (head == null)
						continue;
					if (initTrack(head)) {
						this.audioTrack.play();
						state = 1;
						continue;
					}
					reportError(1);
					break;
				}
				if (pcmData.samples == null)
					continue;
				if (checkInterrupted()) {
					break;
				}
				// In MODE_STREAM this write blocks until the track has room, which paces the loop
				// to playback speed.
				this.audioTrack.write(pcmData.samples, 0, pcmData.samples.length);
			} catch (InterruptedException e) {
				onFinished();
				break;
			}
		} while (true);

		// Every exit from the loop, including interrupts, frees the track and the queue.
		release();
	}

}
