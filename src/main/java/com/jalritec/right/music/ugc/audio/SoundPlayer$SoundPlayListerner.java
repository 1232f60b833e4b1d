/*
 * Receives lifecycle and progress calls keyed by the current track id, which may be null.
 */
package com.jalritec.right.music.ugc.audio;

public interface SoundPlayer$SoundPlayListerner {
    void onStop(String track);

    void onStart(String track);

    void onProgress(String track, float rate);

    void onLoading(String track);
}
