/*
 * Countdown callbacks: the remaining time for each tick, then completion.
 */
package com.jalritec.right.data;

public interface WelcomeADListener {
	void onProgress(long totalTime, long leftTime);
	void onFinish();
}
