/*
 * Receives a track id and the error event raised while playing it.
 */
package com.jalritec.right.music.ugc.audio;

import com.jalritec.right.music.ugc.model.ErrorEvent;

public interface SoundPlayer$SoundPlayErrorListerner {
    void onError(String track, ErrorEvent error);
}
