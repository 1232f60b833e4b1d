package com.jalritec.right.music.ugc.audio.mp3;

/**
 * Chunk of encoded bytes passed from the provider to the decoder.
 */
public class MP3Data {
	public final String className ="com.jalritec.right.music.ugc.audio.stream.MP3Data";
	byte[] bytes;
	// -1 marks the end of the stream, -1000 an error
	int length;
	int errorCode;
}
