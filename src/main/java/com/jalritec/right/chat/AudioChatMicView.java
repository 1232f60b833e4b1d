package com.jalritec.right.chat;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.network.talk.utils.L;

import java.util.Timer;
import java.util.TimerTask;
import com.jalritec.right.R;

/**
 * Popup window that shows the recording indicator: a mic icon, a volume progress bar, a status
 * label and a seconds counter, all looked up in the content view by the constructor. Style methods
 * swap the icon and the background colour and show or hide the bar, label and counter. The
 * constructor starts a 100 ms timer whose task posts message 3 to volumeHandler, and that handler
 * copies the static progress value into the bar on its own thread. setProgress only stores the
 * value, so the bar catches up on the next tick. The content view must contain every id the
 * constructor looks up.
 */
public class AudioChatMicView extends PopupWindow {
	
	/** The progress. */
	private static int progress;
	/**  handler */
	Handler volumeHandler;
	/** timer progress */
	Timer volumeTimer;
	/**maxLevel */
	private final int maxLevel = 3;
	/** mic icon */
	private ImageView icon;
	/**progress */
	private ProgressBar progressBar;
	/**
	 * Color.parseColor reads #AARRGGBB, so both colours share alpha 0x9A, which is 154 of 255 or
	 * about 60% opaque.
	 */
	private int normalColor = Color.parseColor("#9A000000");
	private int alertColor = Color.parseColor("#9ADF281F");
	/** parent */
	public ViewGroup parentView;
	/** rootView */
	public View rootView;
	/** label*/
	private TextView label;
	/** recording flag */
	private boolean recording = false;
	
	/** record time text */
	private AudioChatRecordTimeTextView timeText;

	/**
	 * Instantiates a new audio chat mic view.
	 * 
	 * @param contentView
	 *            view
	 * @param width
	 *            width
	 * @param height
	 *            height
	 * @param parentView
	 *            parentView
	 */
	public AudioChatMicView(View contentView, int width, int height,
			ViewGroup parentView) {
		super(contentView, width, height);
		this.rootView = contentView;
		this.parentView = parentView;
		icon = (ImageView) this.getContentView().findViewById(R.id.chat_background_image);
		progressBar = (ProgressBar) this.getContentView().findViewById(
				R.id.chat_voice_value);
		label = (TextView) this.getContentView().findViewById(R.id.tv);
		timeText = (AudioChatRecordTimeTextView) this.getContentView()
				.findViewById(R.id.chat_talk_recordTime);
		rootView.setBackgroundColor(normalColor);
		 // The handler must exist before startVolumeTimer, because the first task runs at once
		 // with a delay of 0 and sends to volumeHandler.
		 ensureVolumeHandler();
        // Resets the static progress, which every instance shares.
        progress = 0;
        startVolumeTimer();
	}
	
	/**
	 * ensureVolumeHandler
	 * 
	 * @return void
	 */
	public void ensureVolumeHandler() {
		// Created only once. A no-argument Handler binds to the looper of the calling thread,
		// which here is the constructor's thread, so updateProgress runs there.
		if (volumeHandler == null) {
			volumeHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					int what = msg.what;
					switch (what) {
					case 3:
						updateProgress();
						break;
					default:
					}
				}
			};
		}
	}
	
	/**
	 * To set the progress
	 * @param p the progress to set
	 */
	public static void setProgress(int p) {
    	progress = p;
    }
	
	/**
	 * Shows the current progress on the progress bar.
	 */
	final void updateProgress() {
        progressBar.setProgress(progress);
    }
	
	/**
	 * Refreshes the progress bar every 100 ms.
	 */
	private void startVolumeTimer() {
		L.v("Timer==========>AudioChatMicView.volueProgresson");
    	this.volumeTimer = new Timer();
         // Runs every 100 ms starting at once. The task touches no views and only posts a message,
         // because a Timer runs its tasks on its own thread.
         volumeTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				{
					Message msg = Message.obtain();
					msg.what = 3;
					volumeHandler.sendMessage(msg);
				}
			}
        	 
         }, 0, 100);
	}
	
	/**
	 * @param recordTimeListener
	 *            void.
	 */
	public void setRecordTimeListener(AudioChatRecordTimeListener recordTimeListener) {
        this.timeText.setOnAudioChatRecordTimeListener(recordTimeListener);
    }

	/**
	 * setLaberText
	 */
	public void setLabelText(String text) {
		label.setText(text);
	}
	
	/**
	 * set showing
	 */
	public void setMicShowing(boolean isVisiable) {
        if (isVisiable) {
            // Centres the popup in the window that holds parentView, with no offset; passing false
            // dismisses it.
            showAtLocation(parentView, Gravity.CENTER, 0, 0);
        } else {
            this.dismiss();
        }
    }
	
	/**
	 * Computes the bounds of the popup centered on the screen.
	 */
	public int[] getCenteredBounds(Activity context) {
        // Returns {left, right, top, bottom} for the popup centred on the display. For example, a
        // 1080x1920 screen with a 400x300 popup gives {340, 740, 810, 1110}. Integer halving drops
        // odd pixels, so a width of 401 still spans only 400.
        int width = getWidth();
        int height = getHeight();
         
        DisplayMetrics measureMet = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(measureMet);
        int screenWidth = measureMet.widthPixels;
        int screenHeight = measureMet.heightPixels;
         
        int centerW = screenWidth / 2;
        int centerH = screenHeight / 2;
         
        int[] bounds = new int[4];
        bounds[0] = centerW - width / 2;
        bounds[1] = centerW + width / 2;
        bounds[2] = centerH - height / 2;
        bounds[3] = centerH + height / 2;
        return bounds;
    }
	
	/**
	 *  set warning style
	 */
	public void setWarningStyle() {
		icon.setBackgroundResource(R.drawable.publisher_icon_recording_delete_2);
		rootView.setBackgroundColor(alertColor);
	}
	
	/**
	 * set duration
	 * @param sunTime duration set
	 */
	public void setDuration(int sunTime) {
        timeText.setSunTime(sunTime);
    }
	
	/**
	 * set reording
	 * @param isRecording recording flag
	 */
	public void setRecording(boolean isRecording) {
        recording = isRecording;
    }
	
	/**
	 * set sending style
	 */
	public void setSendingStyle() {
		// Unlike setWarningStyle, this also hides the volume bar and sets the label.
		icon.setBackgroundResource(R.drawable.publisher_icon_recording_warning);
		rootView.setBackgroundColor(alertColor);
		rootView.findViewById(R.id.chat_voice_value).setVisibility(View.GONE);// 设置进度条消失
		setLabelText(RenrenApplication.getInstance().getResources().getString(R.string.AudioChatMic_java_2));
	}
	
	/**
	 * setTimeVisible
	 */
	public void setTimeVisible(boolean isVisiable) {
        if (isVisiable) {
            timeText.setVisibility(View.VISIBLE);
        } else {
            timeText.setVisibility(View.GONE);
        }
    }
	
	/**
	 * set cancel style
	 */
	public void setCancelStyle() {
    	icon.setBackgroundResource(R.drawable.publisher_icon_recording_warning);
    	rootView.setBackgroundColor(alertColor);
		rootView.findViewById(R.id.chat_voice_value).setVisibility(View.GONE);// 设置进度条消失
		setLabelText(RenrenApplication.getInstance().getResources().getString(R.string.AudioChatMic_java_4));
	}
	
	/**
	 * setLable Visible
	 */
	public void setLabelVisible(boolean isVisiable) {
        if (isVisiable) {
            label.setVisibility(View.VISIBLE);
        } else {
            label.setVisibility(View.GONE);
        }
    }
	
	/**
	 * set record style
	 */
	public void setRecordingStyle() {
    	// Shows the volume bar again, after the sending, cancel and hide styles have hidden it.
    	icon.setBackgroundResource(R.drawable.mic_view);
    	rootView.setBackgroundColor(normalColor);
    	rootView.findViewById(R.id.chat_voice_value).setVisibility(View.VISIBLE);
    }
	
	/**
	 * isrecording
	 */
	public boolean isRecording() {
        return recording;
    }
	
	/**
	 * start record style
	 */
	public void setStartStyle() {
		// Only this style touches the recorder_ring view.
		rootView.findViewById(R.id.recorder_ring).setVisibility(View.VISIBLE);
		icon.setBackgroundResource(R.drawable.mic_view);
    	rootView.setBackgroundColor(normalColor);
	}
	
	/**
	 *  hide Progress Bar
	 */
	public void hideProgressBar() {
		rootView.findViewById(R.id.chat_voice_value).setVisibility(View.GONE);
	}
	
	/**
	 * start time count
	 */
	public void startTimeCount() {
        // The counter view ticks once a second and reports a timeout through the listener given to
        // setRecordTimeListener.
        timeText.startTimer();
    }
	
	/**
	 * timeText get It
	 */
	public AudioChatRecordTimeTextView getTimeText() {
        return timeText;
    }
	
	/**
	 * stopTimeCount
	 */
	public void stopTimeCount() {
        // Also resets the counter's elapsed seconds to zero.
        timeText.stopTimer();
    }
}
