/*
 * Holds the sample rate used for recording, encoding and elapsed-time counting.
 */
package com.jalritec.right.music.ugc;

/**
 * 采样率
 */
public class SoundConfig {
    public static int sampleRate = 16000;
}
