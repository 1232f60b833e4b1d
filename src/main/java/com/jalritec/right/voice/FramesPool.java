/*
 * Process-wide blocking queue of PCM frames: Ogg2PcmDecoder pushes decoded frames and PlayerThread
 * blocks in take until one arrives. The list's monitor guards the frames, while waiting and waking
 * use the separate lock.
 */
package com.jalritec.right.voice;

import java.util.LinkedList;
import java.util.List;

final class FramesPool {
	private static FramesPool instance = new FramesPool();

	public static FramesPool getInstance() {
		return instance;
	}

	private final byte[] lock = new byte[0];
	private final List frames = new LinkedList();

	private FramesPool() {

	}

	public void push(PCMFrame frame) {
		synchronized (frames) {
			frames.add(frame);
		}
		synchronized (lock) {
			lock.notify();
		}
	}

	public PCMFrame take() {
		PCMFrame frame = null;
		try {
			synchronized (lock) {
				// Loops so that a wakeup finding the list already emptied by clear waits again.
				while (frames.isEmpty())
					lock.wait();
				synchronized (frames) {
					frame = (PCMFrame) frames.remove(0);
				}
			}
		} catch (Exception ex) {
			frame = null;
		}
		return frame;
	}

	public void clear() {
		synchronized (frames) {
			frames.clear();
		}
	}

}
