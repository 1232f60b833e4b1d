/*
 * Forwards the data provider's start to the player's statistics listener as step 1, if one is set.
 * Progress reports from the provider are received but not passed on to anyone.
 */
package com.jalritec.right.music.ugc.audio;

import com.jalritec.right.music.ugc.audio.mp3.MP3DataProvideTask;

class SoundPlayer$DataProviderListener implements MP3DataProvideTask.MP3DataProviderListener {
    final SoundPlayer player;

    SoundPlayer$DataProviderListener(SoundPlayer player) {
        this.player = player;
    }

    @Override
    public void onProgress(float rate) {
        
    }

    @Override
    public void onStart() {
        
        if (player.statisticsListener != null) {
            player.statisticsListener.onStep(1);
        }
    }
    
}
