/*
 * Singleton playback thread: it takes PlayRequests one at a time, decodes each file with
 * Ogg2PcmDecoder into FramesPool and writes the frames to the AudioTrack from PCMPlayerPool. A
 * file ends when an empty frame arrives, either from the decoder at end of file or from reset; the
 * track is then released and the loop waits for the next request.
 */
package com.jalritec.right.voice;

import android.media.AudioTrack;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PlayerThread extends Thread {
	private static PlayerThread instance = new PlayerThread();

	public static PlayerThread getInstance() {
		return instance;
	}

	private AudioTrack track = null;
	private AtomicBoolean stopped = new AtomicBoolean(false);
	private AtomicBoolean playing = new AtomicBoolean(false);
	private final List requests = new LinkedList();
	private List pending = new LinkedList();
	private PlayerThread$PlayRequest currentRequest = null;
	private PlayerThread$OnSwitchPlayModeListenner switchListener = null;
	PlayerThread$OnAddPlayListener addPlayListener = null;

	private PlayerThread() {

	}

	public boolean isStopped() {
		return stopped.get();
	}

	public boolean isPlaying() {
		return playing.get();
	}

	/**
	 * Drops the queued frames and pushes an empty one, which ends the file now playing.
	 */
	public void reset() {
		FramesPool.getInstance().clear();
		FramesPool.getInstance().push(PCMFrame.empty());
	}

	public void clearRequests() {
		synchronized (requests) {
			requests.clear();
		}
	}

	public PlayerThread$PlayRequest takeRequest() {
		PlayerThread$PlayRequest req = null;
		try {
			synchronized (requests) {
				while (requests.size() == 0) {
					// Reports idle each time the queue is found empty, before waiting.
					notifyIdle();
					requests.wait();
				}
				req = (PlayerThread$PlayRequest) requests.remove(0);
			}
		} catch (Exception ex) {
		}

		return req;
	}

	public void notifyBusy() {
		if (switchListener != null)
			switchListener.onSwitchToPlayback();
	}

	public void notifyIdle() {
		if (switchListener != null)
			switchListener.onSwitchToIdle();
	}

	public void clearPending() {
		pending.clear();
	}

	@Override
	public void run() {
		while (!isStopped()) {
			playing.set(false);
			currentRequest = takeRequest();
			if (currentRequest != null) {
				Ogg2PcmDecoder dec = new Ogg2PcmDecoder(currentRequest.path);
				playing.set(true);
				// Clears leftover frames before decoding starts so that none from an earlier file
				// are played.
				FramesPool.getInstance().clear();
				dec.start();
				currentRequest.notifyStart();
				notifyBusy();
				try {
					while (isPlaying()) {
						PCMFrame frame = FramesPool.getInstance().take();
						// An empty frame ends the file, and the throw jumps to the cleanup below;
						// a null frame from an interrupted take also lands there.
						if (frame.samples == null) {
							throw new Exception();
						}
						// Errors while getting or writing the track are swallowed, so one failed
						// frame does not end the file.
						try {
							track = PCMPlayerPool.getInstance().obtainTrack(PCMPlayerSetting.channels,
									PCMPlayerSetting.sampleRate, PCMPlayerSetting.streamType);
							track.write(frame.samples, 0, frame.samples.length);
						} catch (Exception ex) {
						}
					}
				} catch (Exception ex) {
					playing.set(false);
					currentRequest.notifyStop();
					currentRequest = null;
					dec.stop();
					if (track != null)
						PCMPlayerPool.getInstance().releaseTrack(track);
					FramesPool.getInstance().clear();
				}
			}
		}
	}

}
