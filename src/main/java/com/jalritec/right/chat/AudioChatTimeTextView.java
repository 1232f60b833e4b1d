package com.jalritec.right.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;

/**
 * The Class AudioChatTimeTextView.
 * 
 * @ClassName: AudioChatTimeTextView
 * @Description: audio chat
 */
public class AudioChatTimeTextView extends TextView {

	/**  sumTime */
	int sumTime;
	/**  handler */
	Handler handler;
	/** 【Timer】 */
	private Timer timer;
	/**  elapsed */
	int elapsed = 0;
	/**  running */
	boolean running = false;

	/**
	 * Instantiates a new audio chat time text view.
	 * 
	 * @param context
	 *            the context
	 */
	public AudioChatTimeTextView(Context context) {
		super(context);
		createHandler();
	}

	/**
	 * Instantiates a new audio chat time text view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public AudioChatTimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createHandler();
	}

	/**
	 * Instantiates a new audio chat time text view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public AudioChatTimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createHandler();
	}

	/**
	 * createHandler
	 */
	private void createHandler() {
		// Every constructor creates this handler. AudioChatTimeTicker posts to it.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0: {
						// Two leading spaces pad the number. When elapsed reaches sumTime, stop
						// cancels the timer and clears sumTime.
						AudioChatTimeTextView.this.setText("  " + String.valueOf(elapsed));
						AudioChatTimeTextView.this.invalidate();
						if (elapsed == sumTime) {
							running = false;
							stop();
						}
					}
						break;
					case 1: {
						// Message 1 comes once elapsed has reached sumTime, and shows the total
						// instead of the count.
						setText("  " + String.valueOf(sumTime));
						running = false;
						stop();
					}
						break;
				}
			}
		};
	}

	/**
	 * stop timer
	 */
	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// sumTime is cleared, so setSumTime must be called again before the next run. elapsed is
		// not reset here.
		sumTime = 0;
		running = false;
	}

	/**
	 * get sumTime
	 * int.
	 */
	public int getSumTime() {
		return sumTime;
	}

	/**
	 * setSumTime
	 * @param sumTime the sumTime to set
	 */
	public void setSumTime(int sumTime) {
		this.sumTime = sumTime;
	}
}
