/*
 * Playback states; SoundPlayer starts in FINISHED.
 */
package com.jalritec.right.music.ugc.audio;

public enum SoundPlayer$State {
    LOADING, PLAYING, FINISHED, SUSPENDED
}
