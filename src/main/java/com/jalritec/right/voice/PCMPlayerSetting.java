/*
 * Global playback settings PlayerThread passes to obtainTrack: mono, 8000 Hz, music stream.
 */
package com.jalritec.right.voice;

import android.media.AudioManager;

public final class PCMPlayerSetting {
    public static int channels = 1;
    public static int streamType = AudioManager.STREAM_MUSIC;
    public static int sampleRate = 8000;
}
