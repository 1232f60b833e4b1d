/*
 * Holds one mutable static sample rate, 16000 unless reassigned.
 */
package com.meltavex.mobile.android.music.ugc;

public class SoundConfig {
	public static int sampleRate = 16000;
}
