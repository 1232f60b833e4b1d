/*
 * Plays one MP3 at a time through a three-stage pipeline: a data task fetches bytes through the
 * audio file cache, a decoder task turns them into PCM, and an AudioTrack task plays the PCM, each
 * stage started on its own MyService. The shared instance tracks the current id and URL, holds the
 * listeners passed to playTrack, and requests audio focus before starting. stop reports onStop,
 * stops the speaker/earpiece switcher, releases focus and stops every service. Two callback
 * classes update state and forward pipeline events to the listeners.
 */
package com.jalritec.right.music.ugc.audio;

import android.media.AudioManager;
import android.text.TextUtils;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.cache.file.FileCacheProvider;
import com.jalritec.right.cache.file.factory.AudioCacheFactory;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.music.ugc.VoiceStatusStatiticsListener;
import com.jalritec.right.music.ugc.audio.mp3.AudioTrackTask;
import com.jalritec.right.music.ugc.audio.mp3.MP3DataProvideTask;
import com.jalritec.right.music.ugc.audio.mp3.MP3DecoderPcmTask;
import com.jalritec.right.music.ugc.audio.mp3.MyService;
import com.jalritec.right.sensor.SpeakerEarcapSwitcher;

public class SoundPlayer {

    public static final SoundPlayer getInstance() {
        return INSTANCE;
    }

    public final String playerType = "com.jalritec.right.music.ugc.audio.mp3.MP3SoundPlayer";
    private static final SoundPlayer INSTANCE = new SoundPlayer();

    /**
     * Id of the track now playing, or null; playTrack compares against it to toggle playback, and
     * the callback classes pass it to listeners.
     */
    String currentId;
    private String currentUrl;

    /**
     * Only the track callbacks change this; stop leaves it unchanged.
     */
    SoundPlayer$State state = SoundPlayer$State.FINISHED;
    private FileCacheProvider cacheProvider;
    SpeakerEarcapSwitcher earcapSwitcher;

    SoundPlayer$SoundPlayListerner playListener;
    SoundPlayer$SoundPlayErrorListerner errorListener;
    VoiceStatusStatiticsListener statisticsListener;

    private SoundPlayer() {
        cacheProvider = AudioCacheFactory.getCacheProvider();
        earcapSwitcher = new SpeakerEarcapSwitcher(RenrenApplication.getInstance());
        // One service per pipeline stage (data, decode, playback); startPlayback starts one task
        // on each.
        dataService = new MyService();
        trackService = new MyService();
        decodeService = new MyService();
    }

    public void setStatisticsListener(VoiceStatusStatiticsListener statisticsListener) {
        this.statisticsListener = statisticsListener;
    }

    public void setErrorListener(SoundPlayer$SoundPlayErrorListerner errorListener) {

        this.errorListener = errorListener;
    }

    public void setPlayListener(SoundPlayer$SoundPlayListerner playListener) {
        this.playListener = playListener;
    }

    /**
     * Passes no id, so a repeated call restarts instead of toggling, and no listeners, so earlier
     * listeners are replaced with null.
     */
    public void play(String url) {
        RenrenLog.debug("mbrenner", "play url is: "+url);
        if (url != null) {
            playTrack(url, null, null, null, null);
        }

    }

    public void playTrack(String url, String id, SoundPlayer$SoundPlayListerner playListerner,
            SoundPlayer$SoundPlayErrorListerner errorListerner, VoiceStatusStatiticsListener statisticsListener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 再次点击正在播放的同一条则停止
        if (!TextUtils.isEmpty(id) && id.equals(currentId)) {
            stop();
            return;
        }
        // Any other playback is stopped first, which also notifies the old play listener with the
        // old id before currentId is replaced.
        stop();
        currentId = id;
        this.currentUrl = url;
        earcapSwitcher.start(null);
        startPlayback(url, playListerner, errorListerner, statisticsListener);
    }

    public void stop() {
        // onStop goes out before currentId is cleared, so the listener receives the id that was
        // playing.
        if (playListener != null)// 关闭之前先取结果
        {
            playListener.onStop(currentId);
        }
        this.clearStatisticsListener(statisticsListener);
        this.clearErrorListener(errorListener);
        this.clearPlayListener(SoundPlayer.this.playListener);
        earcapSwitcher.stop();
        this.abandonAudioFocus();
        this.currentId = null;
        this.currentUrl = null;
        if (dataService != null) {
            dataService.stop();
        }
        if (trackService != null) {
            trackService.stop();
        }
        if (decodeService != null) {
            decodeService.stop();
        }
    }

    private MyService dataService;
    private MyService trackService;
    private MyService decodeService;
    /**
     * Listeners are replaced, possibly with null, before the tasks start, so callbacks from the
     * new pipeline reach the new listeners.
     */
    private void startPlayback(String audioPath, SoundPlayer$SoundPlayListerner playListerner,
            SoundPlayer$SoundPlayErrorListerner errorListerner, VoiceStatusStatiticsListener statisticsListener) {
        this.setErrorListener(errorListerner);
        this.setPlayListener(playListerner);
        this.setStatisticsListener(statisticsListener);

        // 数据下载 -> MP3解码 -> AudioTrack播放
        MP3DataProvideTask dataProviderTask = new MP3DataProvideTask(cacheProvider);
        MP3DecoderPcmTask pcmTask = new MP3DecoderPcmTask();
        AudioTrackTask audioTrackTask = new AudioTrackTask();
        
        dataProviderTask.setUrl(audioPath);
        dataProviderTask.setTreator(pcmTask);
        dataProviderTask.setListener(new SoundPlayer$DataProviderListener(this));
        
        pcmTask.setTreator(audioTrackTask);
        
        audioTrackTask.setPlayListener(new SoundPlayer$AudioPlayListener(this));
        // Focus is requested after wiring and before any service starts; a permanent loss then
        // triggers stop through focusListener.
        this.requestAudioFocus();

        dataService.start(dataProviderTask);
        decodeService.start(pcmTask);
        trackService.start(audioTrackTask);
        
    }

    public void clearPlayListener(SoundPlayer$SoundPlayListerner playListener2) {

    }

    public void clearErrorListener(SoundPlayer$SoundPlayErrorListerner errorListerner) {

    }

    public void clearStatisticsListener(VoiceStatusStatiticsListener statisticsListener) {

    }

    /**
     * Only a permanent focus loss stops playback; transient losses are ignored.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                stop();
            }
        }
    };

    private void requestAudioFocus() {
        AudioManager  audioManager = (AudioManager) RenrenApplication.getInstance().getSystemService(
                RenrenApplication.getInstance().AUDIO_SERVICE);
        // Asks for full, lasting focus on the music stream.
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    private void abandonAudioFocus() {
        AudioManager  audioManager = (AudioManager) RenrenApplication.getInstance().getSystemService(
                RenrenApplication.getInstance().AUDIO_SERVICE);
        // Passes the same listener object used for the request, which is how the focus manager
        // matches the request to release.
        audioManager.abandonAudioFocus(focusListener);
    }

    public SoundPlayer$State getState() {
        return state;
    }

    public String getCurrentId() {
        return currentId;
    }
}
