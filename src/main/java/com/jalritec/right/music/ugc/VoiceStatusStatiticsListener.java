/*
 * Receives a numbered step and a played notice from SoundPlayer's callback classes.
 */
package com.jalritec.right.music.ugc;

/**
 * 人声页面状态记录的监听
 * 
 */
public interface VoiceStatusStatiticsListener {

    public void onStep(int step);

    public void onPlayed();
}
