/*
 * Block of 16-bit samples; the empty frame with null samples tells PlayerThread that playback has
 * ended.
 */
package com.jalritec.right.voice;

class PCMFrame {
	public short[] samples = null;
	public int length = 0;
	public int offset = 0;

	public static PCMFrame empty() {
		return new PCMFrame(null, 0);
	}

	public PCMFrame(short[] pcm, int length) {
		this.samples = pcm;
		this.length = length;
		this.offset = 0;
	}
}
