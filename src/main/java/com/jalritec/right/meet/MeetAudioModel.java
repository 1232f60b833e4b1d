package com.jalritec.right.meet;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.music.ugc.audio.SoundPlayer;
import com.jalritec.right.music.ugc.audio.SoundPlayer$SoundPlayListerner;
import com.jalritec.right.music.ugc.audio.SoundPlayer$State;

/**
 * The voice intro of an activity: a row with a play icon and the length in seconds. Playback
 * goes through the app's SoundPlayer (download, Ogg decode, audio track); the title is the local
 * cache name and serves as the track id, so a second tap on the same voice stops it.
 */
public class MeetAudioModel implements SoundPlayer$SoundPlayListerner {
    private ViewGroup container;
    private ImageView icon;
    private TextView durationView;
    private String audioPath;
    private String title;
    private int duration;
    private boolean playing = false;

    public void bindViews(ViewGroup container, ImageView icon, TextView durationView) {
        this.container = container;
        this.icon = icon;
        this.durationView = durationView;
        refreshViews();
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
        refreshViews();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(int duration) {
        this.duration = duration;
        refreshViews();
    }

    public boolean isPlaying() {
        SoundPlayer player = SoundPlayer.getInstance();
        return playing && player.getState() != SoundPlayer$State.FINISHED && trackId().equals(player.getCurrentId());
    }

    public void play() {
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }
        playing = true;
        refreshViews();
        SoundPlayer.getInstance().playTrack(audioPath, trackId(), this, null, null);
    }

    /** The player has no pause: pausing stops, and the next play starts from the beginning. */
    public void pause() {
        stop();
    }

    public void stop() {
        if (isPlaying()) {
            SoundPlayer.getInstance().stop();
        }
        playing = false;
        refreshViews();
    }

    public void togglePlay() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    private String trackId() {
        return title != null ? title : String.valueOf(audioPath);
    }

    private void refreshViews() {
        if (container == null) {
            return;
        }
        RenrenApplication.getMainHandler().post(new Runnable() {
            public void run() {
                if (durationView != null) {
                    durationView.setText(duration + "\"");
                }
                if (icon != null) {
                    icon.setAlpha(playing ? 1f : 0.6f);
                }
            }
        });
    }

    @Override
    public void onStop(String track) {
        if (trackId().equals(track)) {
            playing = false;
            refreshViews();
        }
    }

    @Override
    public void onStart(String track) {
        if (trackId().equals(track)) {
            playing = true;
            refreshViews();
        }
    }

    @Override
    public void onProgress(String track, float rate) {
        if (trackId().equals(track) && rate >= 1f) {
            playing = false;
            refreshViews();
        }
    }

    @Override
    public void onLoading(String track) {
    }
}
