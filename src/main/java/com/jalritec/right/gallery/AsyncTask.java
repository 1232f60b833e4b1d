package com.jalritec.right.gallery;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The gallery's own copy of android.os.AsyncTask (kept so it runs the same on every platform
 * version).
 */
public abstract class AsyncTask {

	/** Thread pool the gallery's decode tasks run on. */
	public static final Executor THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(3);

	private static final Handler handler = new Handler(Looper.getMainLooper());

	private final AtomicBoolean cancelled = new AtomicBoolean(false);
	private final AtomicBoolean started = new AtomicBoolean(false);
	private volatile Object[] params;
	private final FutureTask<Object> future;

	public AsyncTask() {
		future = new FutureTask<Object>(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				return doInBackground(params);
			}
		}) {
			@Override
			protected void done() {
				Object result = null;
				try {
					result = get();
				} catch (InterruptedException e) {
					// ends as cancelled below
				} catch (ExecutionException e) {
					throw new RuntimeException("error while running the task", e.getCause());
				} catch (CancellationException e) {
					// ends as cancelled below
				}
				final Object finalResult = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (isCancelled()) {
							onCancelled(finalResult);
						} else {
							onPostExecute(finalResult);
						}
					}
				});
			}
		};
	}

	/** Background work. */
	protected abstract Object doInBackground(Object[] params);

	/** On the main thread, with the result, when not cancelled. */
	protected void onPostExecute(Object result) {
	}

	/** On the main thread instead of onPostExecute when the task was cancelled. */
	protected void onCancelled(Object result) {
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled.set(true);
		return future.cancel(mayInterruptIfRunning);
	}

	/** Runs the task on executor with the given parameters; a task runs only once. */
	public final AsyncTask executeOnExecutor(Executor executor, Object... params) {
		if (!started.compareAndSet(false, true)) {
			throw new IllegalStateException("Cannot execute task: the task has already been executed");
		}
		this.params = params;
		executor.execute(future);
		return this;
	}
}
