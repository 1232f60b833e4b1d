/*
 * Runs one ServiceTask at a time on a single background thread. stop first lets the task detach
 * its listener, then cancels it with an interrupt, which the tasks detect through their 1 ms
 * sleeps.
 */
package com.jalritec.right.music.ugc.audio.mp3;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MyService {
	public final String className ="com.jalritec.right.music.ugc.audio.mp3.MyService";
	private Future future;
	private ExecutorService executor;
	private ServiceTask task;
	
	public static interface ServiceTask extends Runnable {
		void stop();
	}
	
	public MyService() {
		this.executor = Executors.newSingleThreadExecutor();
	}
	
	public void stop() {
		if ((this.future != null) && (this.task != null)) {
			this.task.stop();
			this.future.cancel(true);
			this.future = null;
		}
	}

	public void start(ServiceTask task) {
		if (this.executor == null)
			this.executor = Executors.newSingleThreadExecutor();
		this.task = task;
		// Only the latest task is kept for stop.
		this.future = this.executor.submit(this.task);
	}
	
}
