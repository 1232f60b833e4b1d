package com.jalritec.right.music.ugc.model;

import com.jalritec.right.music.ugc.audio.SoundPlayer;
import com.jalritec.right.music.ugc.audio.SoundPlayer$SoundPlayErrorListerner;
import com.jalritec.right.music.ugc.audio.SoundPlayer$SoundPlayListerner;
import com.jalritec.right.music.ugc.audio.SoundPlayer$State;

/**
 * One playable audio clip (id, path or url, duration). Playback goes through the shared
 * SoundPlayer, so only one clip plays at a time: the static getters tell which one and in what
 * state. The clip's observer (its view) is told about loading, start, stop and errors.
 */
public class AudioModel {
	private final String audioId;
	private final String audioPath;
	private int duration;
	private AudioObserver observer;

	public AudioModel(String audioId, String audioPath, int duration) {
		this.audioId = audioId;
		this.audioPath = audioPath;
		this.duration = duration;
	}

	public String getAudioId() {
		return audioId;
	}

	public String getAudioPath() {
		return audioPath;
	}

	public int getDuration() {
		return duration;
	}

	public void setObserver(AudioObserver observer) {
		this.observer = observer;
		if (observer != null) {
			observer.onEvent(AudioObserver.EVENT_DURATION, Integer.valueOf(duration));
		}
	}

	/** The state of the shared player. */
	public static SoundPlayer$State getPlayState() {
		return SoundPlayer.getInstance().getState();
	}

	/** The id of the clip the shared player is on, or null. */
	public static String getPlayingKey() {
		return SoundPlayer.getInstance().getCurrentId();
	}

	/** Plays this clip (stopping any other one). */
	public void startPlay() {
		SoundPlayer.getInstance().playTrack(audioPath, audioId, new SoundPlayer$SoundPlayListerner() {
			@Override
			public void onStop(String track) {
				notifyObserver(AudioObserver.EVENT_FINISH, Integer.valueOf(0));
			}

			@Override
			public void onStart(String track) {
				notifyObserver(AudioObserver.EVENT_SHOW_BUTTON, null);
			}

			@Override
			public void onProgress(String track, float rate) {
				notifyObserver(AudioObserver.EVENT_UPDATE, null);
			}

			@Override
			public void onLoading(String track) {
				notifyObserver(AudioObserver.EVENT_LOADING, null);
			}
		}, new SoundPlayer$SoundPlayErrorListerner() {
			@Override
			public void onError(String track, ErrorEvent error) {
				notifyObserver(AudioObserver.EVENT_ERROR, error);
			}
		}, null);
	}

	private void notifyObserver(int eventId, Object data) {
		AudioObserver o = observer;
		if (o != null) {
			o.onEvent(eventId, data);
		}
	}
}
