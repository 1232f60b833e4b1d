/*
 * Sizes the mono 16-bit microphone buffer that RecordThread hands to AudioRecord.
 */
package com.jalritec.right.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;

final class AudioParams {

	public static int getBufferSize(int sampleRate) {

		int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		// Example at 8000 Hz: a 1000-byte minimum rounds up to 1120, so 8000 wins.
		return Math.max(sampleRate, roundToFrameSize(bufferSize));
	}

	// Rounds up to a multiple of 160
	private static int roundToFrameSize(int bufferSize) {
		return (int) Math.ceil(bufferSize / 160.0) * 160;
	}

}
