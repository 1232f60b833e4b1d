/*
 * Feeds an Ogg file to the inherited Decoder in 512-byte chunks through readInput, and turns each
 * PCM block delivered to onDecoded into a PCMFrame in FramesPool. At end of file it pushes an
 * empty frame, which PlayerThread treats as the end of playback; stop sets a flag that silences
 * any further output.
 */
package com.jalritec.right.voice;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

import com.jalritec.right.utils.Methods;

import net.afpro.utils.Decoder;

class Ogg2PcmDecoder extends Decoder {
	private String path = null;
	private FileInputStream input = null;
	private boolean endOfStream = false;
	public boolean stopRequested = false;

	public Ogg2PcmDecoder(String path) {
		this.path = path;
		try {
			// A missing file leaves input null, so readInput reports end of stream at once.
			input = new FileInputStream(this.path);
		} catch (FileNotFoundException e) {
		}
	}

	@Override
	protected void onDecoded(short[] pcm) {
		if (stopRequested)
			return;
		if (endOfStream)
			return;
		PCMFrame frame = new PCMFrame(pcm.clone(), pcm.length);
		FramesPool.getInstance().push(frame);
	}

	@Override
	protected byte[] readInput() {
		if (input == null) {
			endOfStream = true;
			return new byte[0];
		}
		byte[] buffer = new byte[512];
		int count = 0;
		try {
			count = input.read(buffer);
			endOfStream = count == -1;
			if (endOfStream) {
				input.close();
				PCMFrame frame = PCMFrame.empty();
				FramesPool.getInstance().push(frame);
			}

		} catch (IOException e) {
			e.printStackTrace();
			endOfStream = true;
		}
		// A 200-byte read returns a 200-byte copy, and -1 returns an empty array.
		return count == buffer.length ? buffer : Arrays.copyOf(buffer, Math.max(count, 0));
	}

	@Override
	public boolean isFinished() {
		return endOfStream || stopRequested;
	}

	public void stop() {
		stopRequested = true;
		Methods.closeQuietly(input);
	}
}
