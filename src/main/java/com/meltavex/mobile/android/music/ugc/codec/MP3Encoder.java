/*
 * Wraps a LAME encoder over JNI: the constructor creates the native flags handle, and each public
 * method passes it with its arguments to a native call, returning the native result unchanged.
 */
package com.meltavex.mobile.android.music.ugc.codec;

import com.jalritec.right.utils.Methods;

public class MP3Encoder {
	private long encoderHandle = 0;

	static {
		System.loadLibrary("Lame");
	}

	public MP3Encoder() {
		encoderHandle = createLameGlobalFlags();
	}

	native private long createLameGlobalFlags();
	
	public int setChannels(int numChannels) {
		return setNumChannels(encoderHandle, numChannels);
	}

	native private int setNumChannels(long lameGlobalFlags, int num);

	public int writeId3v2Tag(byte[] buffer) {
		// The tag size passed is the whole buffer length; a null buffer throws
		// NullPointerException here.
		return getId3V2Tag(encoderHandle, buffer, buffer.length);
	}
	
	native private int getId3V2Tag(long pGlflags, byte[] buffer, int bufferSize);

	public int flushEncoder(byte[] buffer, int len) {
		return flush(encoderHandle, buffer, len);
	}
	
	native private int flush(long pGlFlags, byte[] buffer, int size);
	
	public int encodeFrame(byte[] pcm_buffer_left, byte[] pcm_buffer_right,
			int len, byte[] mp3buf, int bufferSize) {
		// Logs the handle on every frame before encoding.
		Methods.logWithCaller("mLameGlobalFlags:" + encoderHandle);
		return encode(encoderHandle, pcm_buffer_left, pcm_buffer_right, len, mp3buf, bufferSize);
	}

	native private int encode(long pGlFlags, byte[] pcm_buffer_left,
			byte[] pcm_buffer_right, int len, byte[] mp3buf, int bufferSize);

	public int setInputSampleRate(int rate) {
		return setInSampleRate(encoderHandle, rate);
	}

	native private int setInSampleRate(long lameGlobalFlags, int inRate);
}
