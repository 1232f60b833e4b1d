/*
 * Records a voice clip through the shared SoundRecorder and plays it back through the shared
 * SoundPlayer, while updating a countdown label and an animated mic icon. startRecording resets
 * the given Sound_Pic_Data, starts a Timer that counts seconds and requests a stop at the
 * sixtieth, and registers recordCallback. Stopping runs stopSoundRecorder, then
 * stopRecordingInternal, and finally stopRecorderAndNotify, release and finishRecording, which
 * reports success or cancel to the OnRecordVoiceListener. Playback needs startPlayback to install
 * its listeners before playSound runs. A separate tickTimer posts to tickHandler each second until
 * maxRecordSeconds is passed, and then stopPlayback runs.
 */
package com.jalritec.right.meet;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.chat.AudioChatMic;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.music.ugc.audio.SoundPlayer;
import com.jalritec.right.music.ugc.audio.SoundPlayer$SoundPlayErrorListerner;
import com.jalritec.right.music.ugc.audio.SoundPlayer$SoundPlayListerner;
import com.jalritec.right.music.ugc.audio.SoundRecorder;
import com.jalritec.right.music.ugc.audio.SoundRecorder$SoundRecordListerner;
import com.jalritec.right.music.ugc.model.ErrorEvent;
import com.jalritec.right.soundUGCPublisher.Sound_Pic_Data;
import com.jalritec.right.utils.Methods;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("unused")
public class MeetRecordVoiceManager {

	TextView timeView;
	ImageView micIcon;
	Activity activity;
	
	OnRecordVoiceListener recordListener;
	
	/**
	 * Message codes handled by recordHandler; stopMessageWhat is also posted by startSecondTimer
	 * when the sixtieth second is reached.
	 */
	private final int stopMessageWhat = 4;
	private final int prepareMessageWhat = 2;
	private final int tickMessageWhat = 3;
	Handler recordHandler;
	
	private int counter;
	private boolean recording;
	Sound_Pic_Data soundData;
	/**
	 * Starts true, is cleared by startRecording and is set again by release; while true,
	 * stopRecordingInternal, onPathReady and release return without doing anything.
	 */
	boolean inactive = true;
	private Timer recordTimer;
	/**
	 * Used by onProgress to pick the mapping from recorder level to mic volume.
	 */
	private final int maxAmplitude = 100;
	private final int maxSeconds = 60;
	/**
	 * Whole recording seconds counted on the recordTimer thread; stopRecordingInternal copies this
	 * value into soundData.progress and soundData.size.
	 */
	int soundSeconds;
	/**
	 * Playback length in seconds, set from soundData.size; the countdown shows this minus the
	 * elapsed seconds.
	 */
	int maxRecordSeconds;
	
	private final int playingState = 200;
	int playState;
	CartoomListener tickListener;
	private Timer tickTimer;
	private MyTimerTask tickTask;
	Handler tickHandler;
	/**
	 * Matches case 17 in tickHandler, which calls stopPlayback.
	 */
	private final int stopTickWhat = 17;

	
	SoundPlayer$SoundPlayListerner playListener;
	SoundPlayer$SoundPlayErrorListerner playErrorListener;
	/**
	 * True until playSound starts a clip and true again after stopPlayback; playSound does nothing
	 * while it is false.
	 */
	private boolean stopped = true;
	private long startTimeMillis;
	/**
	 * Seconds of playback counted by tickHandler; it is reset to 0 by each playSound.
	 */
	int recordedSeconds;
	
	SoundRecorder$SoundRecordListerner recordCallback;
	private AnimationDrawable micAnimation;
	
	
	/**
	 * Playback callbacks: onTick receives the elapsed playback seconds, and onStop is called from
	 * stopPlayback.
	 */
	interface CartoomListener{
		void onTick(int totalSeconds);
		void onStop();
	}
	
	MeetRecordVoiceManager(Activity activity, TextView timeView, ImageView micIcon){
		this.activity = activity;
		this.timeView = timeView;
		this.micIcon = micIcon;
		ensureTickHandler();
	}
	
	private void setTickListener(CartoomListener listener){
		this.tickListener = listener;
	}
	
	/**
	 * The order of checks decides the result: a canceled clip (selected, set by cancelRecording)
	 * reports cancel without a toast; then too short (progress < 1) and an invalid cache report
	 * cancel. More than 59 seconds shows a toast but still succeeds, so a clip stopped at 60
	 * seconds calls onRecordSuccess.
	 */
	private void finishRecording(String file){
		boolean success = false;
		if(soundData.selected){
			RenrenLog.debug("VoiceRecord", "user canceled recording!!!");
			if(recordListener!=null){
				recordListener.onRecordCancel();
			}
			return;
		}
		if(soundData.progress<1){
			Methods.showToast(activity.getString(R.string.soundpublisher_too_short), false);
		}else if(!soundData.isCacheValid()){
			Methods.showToast(activity.getString(R.string.soundpublisher_trim_error), false);
		}else if(soundData.progress>59){
			Methods.showToast(activity.getString(R.string.soundpublisher_too_long), false);
			success = true;
		}else{
			success = true;
		}
		if(recordListener!=null){
			if(success){
				recordListener.onRecordSuccess();
			}else{
				recordListener.onRecordCancel();
			}
		}
	}

	/**
	 * A running animation is always stopped first. toDefault shows the static mic_3 image;
	 * otherwise the anim_talk drawable is loaded once, kept in micAnimation and restarted as a
	 * loop.
	 */
	final void updateMicAnimation(boolean toDefault, ImageView mic){
		if (micAnimation != null && micAnimation.isRunning()) {
			micAnimation.stop();
		}
		if (toDefault) {
			mic.setImageResource(R.drawable.mic_3);
		} else {
			if(micAnimation==null){
				micAnimation =  (AnimationDrawable)activity.getResources().getDrawable(R.anim.anim_talk);
			}
			micAnimation.setOneShot(false);
			mic.setImageDrawable(micAnimation);
			micAnimation.start();
		}
	}
	/**
	 * Shows the remaining seconds, maxRecordSeconds minus the elapsed time, clamped at 0. For
	 * example, with maxRecordSeconds 5, elapsed 2 shows 3, elapsed 6 shows 0, and stopPlayback's
	 * call with 0 shows the full 5.
	 */
	final void updateCountdown(int time) {
		ensureTickHandler();
		time = maxRecordSeconds - time;
		if (time < 0) {
			time = 0;
		}
		String timeString = String.format(activity.getResources().getString(R.string.countdown), time);
		timeView.setText(timeString);
	}
	
	private void clearRecordState() {
	}
	
	
	private final void stopRecordingInternal() {
		if (inactive) {
			return;
		}
		
		// The elapsed seconds are not copied for a canceled clip; size later lets startPlayback
		// skip clips shorter than one second.
		if (soundSeconds > 0 && !soundData.selected) {
			soundData.progress = soundSeconds;
			soundData.size = soundSeconds;
		}
		soundData.duration = SoundRecorder.getInstance().getSampleRate();
		// ready is shared with onPathReady. Whichever of the two runs second finds it already set
		// and calls stopRecorderAndNotify, so the file is handled only after both the stop request
		// and the recorder's finished path have arrived.
		if (soundData.ready) {
			stopRecorderAndNotify();
			SoundRecorder.getInstance().removeRecordListener(recordCallback);
		} else {
			soundData.ready = true;
			SoundRecorder.getInstance().stopRecording();
			String path = soundData.getFilePath();
			Log.i("SoundData", "soundDta.getSoundFilePath() is " + soundData.getFilePath()
								+ ", soundDta.getSoundPath() is " +soundData.getSourcePath());
			if (!TextUtils.isEmpty(path) ) {
				
			}
		}
	}
	
	/**
	 * Runs on the recordTimer thread every second after a one-second delay. When the count reaches
	 * maxSeconds it posts stopMessageWhat 300 ms later, so that stopRecording runs on
	 * recordHandler's thread; after 60 nothing is posted.
	 */
	private void startSecondTimer() {
		recordTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				soundSeconds += 1;
				if (soundSeconds <= maxSeconds) {
					Message m = Message.obtain();

					if (soundSeconds == maxSeconds) {
						Message m2 = Message.obtain();
						m2.what = stopMessageWhat;
						recordHandler.sendMessageDelayed(m2, 300);
					}
				}
			}
		}, 1000, 1000);
	}
	
	/**
	 * Posts tickMessageWhat every 100 ms; the null check skips the post once release has cleared
	 * recordHandler.
	 */
	private void startTickTimer() {
		recordTimer.schedule(new TimerTask() {
			public void run() {
				Message message = Message.obtain();
				message.what = tickMessageWhat;
				if (recordHandler != null) {
					recordHandler.sendMessage(message);
				}
			}
		}, 0, 100);
	}
	
	/**
	 * Created lazily by startRecording, so it uses the looper of the thread that first starts
	 * recording.
	 */
	private void ensureRecordHandler() {
		if (recordHandler == null) {
			recordHandler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					super.handleMessage(message);
					switch (message.what) {
					case prepareMessageWhat:
						onPrepared();
						break;
					case tickMessageWhat:
						onRecordTick();
						break;
					case stopMessageWhat:
						stopRecording();
						break;
					default:
						break;
					}
				}
			};
		}
	}
	
	final void onRecordTick(){
	}
	
	
	final void resetPlayback() {
	}
	
	/**
	 * Clears the upload state of existing data, or creates new data when there is none yet.
	 */
	private void prepareSoundData() {
		if (soundData == null) {
			createSoundData();
		} else {
			soundData.clearUploadState();
		}
	}

	private void createSoundData() {
		if (soundData == null) {
			soundData = new Sound_Pic_Data();
		} else {
			soundData.discard();
			soundData.reset();
		}
	}
	
	private void setupListeners() {
		onPrepared();
		ensureRecordListener();
	}

	final void onPrepared() {
	}

	/**
	 * A single callback is created once and reused. startRecording adds it to the recorder, and
	 * the stop paths remove it.
	 */
	private void ensureRecordListener() {
		if (recordCallback == null) {
			recordCallback = new SoundRecorder$SoundRecordListerner() {
				// maps the recorder level to a mic volume between 0 and 100
				public void onProgress(int duration, int maxDuration){
					int progress = 0;
					// For example, a level of 150 (above 102) maps to 100; a level of 90 (above
					// 80) maps to 90*3>>2 = 67; a level of 40 maps to 40>>1 = 20.
					if (duration > maxAmplitude + 2) {
						progress = 100;
					} else if (duration > maxAmplitude - 20) {
						progress = (duration * 3) >> 2;
					} else {
						progress = duration >> 1;
					}
					if (progress > 100) {
						progress = 100;
					}
					AudioChatMic.setProgress(progress);
				}

				@Override
				public void onFinished(final String file) {
					// The recorder may call this from a worker thread, so the call is moved to the
					// main thread to keep the notify chain and UI updates there.
					if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onPathReady(file);
							}
						});
					} else {
						onPathReady(file);
					}
				}
				
				// Stores the finished file as cacheKey. If ready is not set yet, it sets ready and
				// stops the recorder, and stopRecordingInternal then sees ready and notifies;
				// otherwise the stop request came first, so it notifies directly.
				void onPathReady(String file){
					if(inactive){
						return;
					}
					soundData.cacheKey = file;
					if (!soundData.ready) {
						soundData.ready = true;
						stopSoundRecorder();
					} else {
						SoundRecorder.getInstance().removeRecordListener(recordCallback);
						stopRecorderAndNotify();
					}
				}
			};
		}
	}

	/**
	 * The file is deleted when the clip was canceled or is shorter than one second. setSource is
	 * tried only when both of those pass, and the file is also deleted if it returns false.
	 * onStopComplete is then posted to the UI thread.
	 */
	final void stopRecorderAndNotify() {
		
		if (soundData != null && (soundData.selected || soundData.progress < 1 || !soundData
				.setSource(soundData.cacheKey))) {
			SoundRecorder.getInstance().deleteFile(soundData.cacheKey);
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onStopComplete();	
			}
		});
	}
	
	/**
	 * release runs before finishRecording, so inactive is set again before the listener is told
	 * the result.
	 */
	final void onStopComplete() {
		release();
		finishRecording(soundData.cacheKey);
	}
	
	/**
	 * Created in the constructor on that thread's looper. Case 16 comes from MyTimerTask. With
	 * maxRecordSeconds 5, ticks 1 to 5 only update the countdown; tick 6 exceeds the limit and
	 * posts 17 after 300 ms, which calls stopPlayback. Without a tickListener the stop check is
	 * never reached.
	 */
	private void ensureTickHandler() {
		if (tickHandler == null) {
			tickHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 16:
						recordedSeconds++;
						if (tickListener == null) {
							return;
						}
						tickListener.onTick(recordedSeconds);
						if (recordedSeconds <= maxRecordSeconds) {
							return;
						}
						Message message = Message.obtain();
						message.what = stopTickWhat /* 0x11 */;
						tickHandler.sendMessageDelayed(message, 300L);
						return;
					case 17:
						stopPlayback();
						return;
					}
				}
			};
		}
	}

	/**
	 * Runs on tickTimer and posts code 16 only while recordedSeconds has not passed
	 * maxRecordSeconds, so posting ends once the handler counts past the limit.
	 */
	final class MyTimerTask extends TimerTask {
		final MeetRecordVoiceManager manager;

		MyTimerTask(MeetRecordVoiceManager ugcAudioRecorder) {
			manager = ugcAudioRecorder;
		}
		@Override
		public void run() {
			if (manager.recordedSeconds <= manager.maxRecordSeconds) {
				manager.tickHandler.obtainMessage(16 /* 0x10 */).sendToTarget();
			}
		}
	}
	
	public Sound_Pic_Data getSoundData(){
		return soundData;
	}
	
	public void setMaxRecordSeconds(int maxRecordSeconds){
		this.maxRecordSeconds = maxRecordSeconds;
	}
	
	public void setRecordListener(OnRecordVoiceListener listener){
		this.recordListener = listener;
	}
	
	/**
	 * A null argument gets fresh data. The flags are reset so that finishRecording and the ready
	 * handshake start clean. recordTimer is reused unless release has cancelled and cleared it.
	 * The callback is added before the recorder starts, so early progress reaches it.
	 */
	public void startRecording(Sound_Pic_Data soundData){
		if(soundData==null){
			soundData = new Sound_Pic_Data();
		}
		soundData.progress = 0;
		soundData.cacheKey = null;
		soundData.selected = false;
		soundData.ready = false;
		this.soundData = soundData;
		if(recordTimer==null){
			recordTimer = new Timer();
		}
		ensureRecordHandler();
		ensureRecordListener();
		
		inactive = false;
		counter = 0;
		soundSeconds = 0;
		startSecondTimer();
		startTickTimer();

		recording = true;
		SoundRecorder.getInstance().addRecordListener(recordCallback);
		SoundRecorder.getInstance().startRecording();
	}
	
	public void restartRecording(){
		resetPlayback();
		prepareSoundData();
		setupListeners();
		startRecording(soundData);
	}
	
	/**
	 * selected must be set before stopRecording so that finishRecording reports cancel and
	 * stopRecorderAndNotify deletes the file.
	 */
	public void cancelRecording(){
		cancelPlayback();
		if(soundData!=null){
			soundData.selected = true;
		}
		stopRecording();
	}
	
	public void stopRecording(){
		stopSoundRecorder();
		clearRecordState();
	}
	
	/**
	 * The recording flag lets the stop run once; later calls only detach the callback.
	 */
	public void stopSoundRecorder(){
		if(recording){
			recording = false;
			stopRecordingInternal();
		}else{
			SoundRecorder.getInstance().removeRecordListener(recordCallback);
		}
	}
	
	/**
	 * Returns when there is no clip or its size is under one second. A repeat call while playState
	 * is playingState only refreshes maxRecordSeconds. The player listeners are created once, when
	 * playListener is still null.
	 */
	public void startPlayback(){
		if(soundData==null||soundData.size<1){
			return;
		}
		if(playState == playingState){
			setMaxRecordSeconds(soundData.size);
			return;
		}
		playState = playingState;
		//set up the playback listeners
		setTickListener(new CartoomListener(){
			@Override
			public void onTick(int totalSeconds) {
				updateCountdown(totalSeconds);
			}

			@Override
			public void onStop() {
				SoundPlayer.getInstance().clearPlayListener(playListener);
				SoundPlayer.getInstance().clearErrorListener(playErrorListener);
				SoundPlayer.getInstance().stop();
				updateCountdown(0);
				updateMicAnimation(true, micIcon);
				
			}
		});
		setMaxRecordSeconds(soundData.size);
		if(playListener==null){
			playErrorListener = new SoundPlayer$SoundPlayErrorListerner() {
				
				@Override
				public void onError(String path, ErrorEvent error) {
					SoundPlayer.getInstance().stop();
				}
			};
			playListener = new SoundPlayer$SoundPlayListerner() {
				
				@Override
				public void onStop(String track) {
					resetPlayback();
				}
				
				@Override
				public void onStart(String track) {
					
				}
				
				@Override
				public void onProgress(String path, float playProgress) {
					
				}
				
				@Override
				public void onLoading(String path) {
					
				}
			};
		}
	}
	
	/**
	 * Uses the listeners installed by startPlayback. stopPlayback cancels and clears both
	 * tickTimer and tickTask, and a cancelled TimerTask cannot be scheduled again, so fresh ones
	 * are made here on the next play.
	 */
	public void playSound(){
		if(stopped){
			SoundPlayer.getInstance().play(soundData.getSourcePath());
			SoundPlayer.getInstance().setPlayListener(playListener);
			SoundPlayer.getInstance().setErrorListener(playErrorListener);
			stopped = false;
			if(tickTimer==null){
				tickTimer = new Timer();
			}
			if(tickTask==null){
				tickTask = new MyTimerTask(this);
			}
			recordedSeconds = 0;
			tickTimer.schedule(tickTask, 1000, 1000);
			startTimeMillis = System.currentTimeMillis();
			updateMicAnimation(false, micIcon);
		}
	}
	
	/**
	 * The tickListener's onStop detaches the player listeners, stops the player, resets the
	 * countdown and restores the static mic icon.
	 */
	public void stopPlayback(){
		stopped = true;
		updateCountdown(0);
		if(tickListener!=null){
			tickListener.onStop();
		}
		if(tickTask!=null){
			tickTask.cancel();
			tickTask = null;
		}
		if(tickTimer!=null){
			tickTimer.cancel();
			tickTimer = null;
		}
	}
	public boolean isStopped(){
		return stopped;
	}
	
	/**
	 * Cancels recordTimer and drops pending recordHandler messages so that no late tick or stop
	 * runs after recording has ended.
	 */
	public void release(){
		if(inactive){
			return;
		}
		stopSoundRecorder();
		if (recordTimer != null) {
			recordTimer.cancel();
		}
		recordTimer = null;
		if (recordHandler != null) {
			recordHandler.removeMessages(tickMessageWhat);
			recordHandler.removeMessages(prepareMessageWhat);
			recordHandler.removeMessages(stopMessageWhat);
		}
		recordHandler = null;

		inactive = true;
	}
	
	public void cancelPlayback(){
		if(!stopped){
			stopPlayback();
		}
	}
	
	public interface OnRecordVoiceListener{
		public void onRecordSuccess();
		public void onRecordCancel();
	}
}
