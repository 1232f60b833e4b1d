package com.jalritec.right.music.ugc.audio.mp3;

/**
 * Decoded samples passed from the decoder to the AudioTrack player.
 */
public class PcmData {
	public final String className ="com.jalritec.right.music.ugc.audio.stream.PcmData";
	short[] samples;
	// -1 marks the end of the stream, -1000 an error
	int length;
	int errorCode;
}
