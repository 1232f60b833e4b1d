package com.jalritec.right.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalritec.right.network.talk.utils.L;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: AudioChatRecordTimeTextView
 * @Description: Audio TextView
 */
public class AudioChatRecordTimeTextView extends TextView {
	
	/** total time */
	int maxTime;
	/** handler */
	Handler handler;
	/** timer */
	private Timer timer;
	/** elapsedSeconds */
	int elapsedSeconds = 0;
	/** listener */
	public AudioChatRecordTimeListener listener;

	/**
	 * Instantiates
	 * @param context context
	 */
	public AudioChatRecordTimeTextView(Context context) {
		super(context);
		createHandler();
	}
	
	/**
	 * Instantiates
	 * @param context context
	 * @param attrs attrs
	 */
	public AudioChatRecordTimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every constructor creates the handler, so startTimer works however the view was
		// created.
		createHandler();
	}
	
	/**
	 * Instantiates
	 * @param context context
	 * @param attrs attrs
	 * @param defStyle style
	 */
	public AudioChatRecordTimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createHandler();
	}
	
	/**
	 * createHandler
	 */
	private void createHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0: {
						// Shows the seconds followed by a double quote, e.g. 12".
						setText(String.valueOf(elapsedSeconds) + "\"");
					}
						break;
					case 1: {
						// The listener runs before stopTimer resets the count, so getTimeProgress
						// still returns maxTime + 1 inside onTimeout.
						notifyTimeout();
						stopTimer();
					}
						break;
				}
			}
		};
	}
	
	/**
	 * notifyTimeout
	 * void.
	 */
	protected void notifyTimeout() {
        if (listener != null) {
            listener.onTimeout();
        }
    }

	/**
	 * startTimer
	 */
    public void startTimer() {
    	this.timer = new Timer();
    	L.v("Timer==========>AudioChatRecordTimeTextView.starTimeIncreased");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
            	// Runs on the timer thread, with the first tick one second after start. With
            	// maxTime 60, ticks 1 to 60 update the text and tick 61 reports the timeout.
            	elapsedSeconds++;
                Message msg = new Message();
                if (elapsedSeconds <= maxTime) {
                    msg.what = 0;
                } else {
                    msg.what = 1;
                }
                handler.sendMessage(msg);
            }
        }, 1000, 1000);
    }

    /**
     * stopTimer
     */
    public void stopTimer() {
    	// Needs a prior startTimer, because timer is not null-checked. Resets the count for the
    	// next run.
    	elapsedSeconds = 0;
        timer.cancel();
    }

    /**
     * Gets
     * int
     */
    public int getSunTime() {
        return maxTime;
    }
    
    /**
     * Gets
     * int
     */
    public int getTimeProgress() {
        return elapsedSeconds;
    }
    
    /**
     * setOnAudioChatRecordTimeListener
     * @param listener void.
     */
    public void setOnAudioChatRecordTimeListener(AudioChatRecordTimeListener listener) {
        this.listener = listener;
    }
    
    /**
     * setSunTime
     * @param sunTime void.
     */
    public void setSunTime(int sunTime) {
        this.maxTime = sunTime;
    }
}
