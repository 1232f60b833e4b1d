/*
 * Callback receiving the output path, the encoded bytes and a success flag when encoding closes.
 */
package com.jalritec.right.voice;

public interface Pcm2OggEncoder$OnEncoderListenner {
	void onEncoded(String path, byte[] buffer, boolean success);
}
