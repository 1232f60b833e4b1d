package com.meltavex.mobile.android.music.ugc.codec;

/**
 * What the MP3 decoder reads from a stream header: sample rate (Hz), frame size (samples per
 * frame) and channel count (1 mono, 2 stereo).
 */
public class MP3MetaData {
	private final int sampleRate;
	private final int frameSize;
	private final int channelCount;

	public MP3MetaData(int sampleRate, int frameSize, int channelCount) {
		this.sampleRate = sampleRate;
		this.frameSize = frameSize;
		this.channelCount = channelCount;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public int getFrameSize() {
		return frameSize;
	}

	public int getChannelCount() {
		return channelCount;
	}

	@Override
	public String toString() {
		return "MP3MetaData{rate=" + sampleRate + ", frame=" + frameSize + ", channels=" + channelCount + "}";
	}
}
