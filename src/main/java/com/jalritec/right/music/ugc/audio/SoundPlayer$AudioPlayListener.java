/*
 * Turns AudioTrackTask playback events into SoundPlayer state changes and calls to the player's
 * play, error and statistics listeners, writing the player's package-private fields directly.
 * Resume and progress mark the player PLAYING, pause marks it LOADING, and finish marks it
 * FINISHED before stopping the player. Every listener call passes the player's currentId.
 */
package com.jalritec.right.music.ugc.audio;

import com.jalritec.right.music.ugc.audio.mp3.AudioTrackTask;
import com.jalritec.right.music.ugc.model.ErrorEvent;

public class SoundPlayer$AudioPlayListener implements AudioTrackTask.AudioTrackPlayListener {
    final SoundPlayer player;
    
    public SoundPlayer$AudioPlayListener(SoundPlayer player){
        this.player = player;
    }
    

    @Override
    public void onResume() {
        player.state = SoundPlayer$State.PLAYING;
        if (player.playListener != null) {
            player.playListener.onStart(player.currentId);
        }
    }

    @Override
    public void onProgress(float progress) {
        player.state = SoundPlayer$State.PLAYING;
        if (player.playListener != null) {
            player.playListener.onProgress(player.currentId, progress);
        }
    }

    @Override
    public void onError(int errorCode) {
        // The earcap switcher is stopped even when no error listener is set.
        player.earcapSwitcher.stop();
        if (player.errorListener != null) {
            // Track error 1 becomes 1000 and 2 becomes 3000; any other code is passed on as 0.
            int error = 0;
            switch(errorCode){
            case 1:
                error = 1000;
                break;
            case 2:
                error = 3000;
                break;
            }
            player.errorListener.onError(player.currentId, new ErrorEvent(error, ""));
        }
    }


    @Override
    public void onPause() {
        player.state = SoundPlayer$State.LOADING;
        if (player.playListener != null) {
            player.playListener.onLoading(player.currentId);
        }
    }

    @Override
    public void onFinish() {
        player.state = SoundPlayer$State.FINISHED;
        player.earcapSwitcher.stop();
        // stop() sends onStop to the play listener, releases audio focus and stops all three
        // pipeline services.
        player.stop();
    }

    

    @Override
    public void onStop() {
        if (player.statisticsListener != null) {
                player.statisticsListener.onPlayed();
        }
    }
    
}
