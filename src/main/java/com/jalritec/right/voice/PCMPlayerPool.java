/*
 * Keeps one shared streaming AudioTrack and hands it out through obtainTrack, recreating it only
 * when channels, sample rate or stream type change. releaseTrack pauses and releases that track
 * and clears the cached reference, so the next obtainTrack builds a new one.
 */
package com.jalritec.right.voice;

import android.media.AudioFormat;
import android.media.AudioTrack;

public final class PCMPlayerPool {
    private static PCMPlayerPool instance = new PCMPlayerPool();
    private boolean active = false;
    private AudioTrack track;
    private int channels = 0;
    private int sampleRate = 0;
    private int streamType = 0;

    public static PCMPlayerPool getInstance() {
        return instance;
    }

    private PCMPlayerPool() {
    }

    private AudioTrack createTrack(int channels, int sampleRate, int streamType) {
        int channel = channels == 2 ?
                AudioFormat.CHANNEL_OUT_STEREO :
                AudioFormat.CHANNEL_OUT_MONO;
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT);
        // The buffer is at least sampleRate bytes; at 8000 Hz any smaller minimum becomes 8000.
        bufferSize = Math.max(sampleRate, bufferSize);
        return new AudioTrack(streamType, sampleRate, channel,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
    }

    public AudioTrack obtainTrack(int channels, int sampleRate, int streamType) {
        // The cached settings start at zero, so the first call with real settings creates and
        // starts a track.
        if (channels != this.channels || sampleRate != this.sampleRate
                || streamType != this.streamType) {
            if (track != null) {
                track.pause();
                track.release();
            }
            track = createTrack(channels, sampleRate, streamType);
            this.channels = channels;
            this.sampleRate = sampleRate;
            this.streamType = streamType;
            track.play();
        }
        // Covers a track cleared by releaseTrack while the cached settings still match.
        if (track == null) {
            track = createTrack(channels, sampleRate, streamType);
            track.play();
        }
        return track;
    }

    public void releaseTrack(AudioTrack track) {
        if (track == this.track && track != null) {
            this.track.pause();
            this.track.release();
            this.track = null;
        } else if (track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            track.pause();
            track.release();
        }
    }
}
