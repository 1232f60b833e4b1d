/*
 * Callback that saveVoiceStatus invokes on its worker thread after a save succeeds.
 */
package com.jalritec.right.music.ugc;

public interface VoiceStatusController$SetVoiceStatusListener {
    void onSaved();
}
