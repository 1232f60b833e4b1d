/*
 * Each run adds one to owner's elapsed count, then posts 0 to owner's handler while the count is
 * below sumTime, or 1 to stop. owner must be set before the task is scheduled.
 */
package com.jalritec.right.chat;

import android.os.Message;

import java.util.TimerTask;

/**
 * The Class Timeticker.
 * @ClassName: AudioChatTimeTicker
 */
class AudioChatTimeTicker extends TimerTask {
	/** Audio TextView */
	AudioChatTimeTextView owner;
	
	/**
	 * @see java.util.TimerTask#run()
	 */
	public void run() {
		owner.elapsed++;
		Message msg = new Message();
		if (owner.elapsed < owner.sumTime) {
			msg.what = 0;
		} else {
			msg.what = 1;
		}
		owner.handler.sendMessage(msg);
	}
}
