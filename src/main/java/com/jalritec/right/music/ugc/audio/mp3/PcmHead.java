/*
 * First PCM message of a stream, giving the sample rate and channel layout for the AudioTrack; the
 * format is 16-bit by default.
 */
package com.jalritec.right.music.ugc.audio.mp3;

import android.media.AudioFormat;

public class PcmHead extends PcmData {
	public final String className2 ="com.jalritec.right.music.ugc.audio.stream.PcmHead";
	int sampleRate;
	int channelConfig;
	int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
}
