/*
 * Clears the image disk cache in the background. autoClear checks a timestamp in SharedPreferences
 * and starts a low-priority worker thread. The worker sorts the cache files oldest first and
 * deletes each expired file, plus the oldest files until the total size drops to MAX_SIZE. It
 * writes the new timestamp only after a clear that threw nothing, while the running flag keeps a
 * second worker from starting during a run.
 */
package com.jalritec.right.img.recycling;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.jalritec.right.base.RenrenApplication;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Keeps the image disk cache (RecyclingUtils.getImageDirPath()) from growing without bound.
 * autoClear() runs at most once a day, on a background thread: it deletes cached images older
 * than MAX_AGE, then the oldest ones until the directory is under MAX_SIZE.
 */
public class AutoClearImageDiskCache {
	private static final String TAG = "AutoClearImageDiskCache";
	private static final String PREFS = "auto_clear_image_disk_cache";
	private static final String KEY_LAST_CLEAR = "last_clear_time";
	/**
	 * One day, seven days and 50 MB, in milliseconds and bytes.
	 */
	private static final long CHECK_INTERVAL = 24L * 60 * 60 * 1000;
	private static final long MAX_AGE = 7L * 24 * 60 * 60 * 1000;
	private static final long MAX_SIZE = 50L * 1024 * 1024;

	private static AutoClearImageDiskCache instance;
	private volatile boolean running = false;

	private AutoClearImageDiskCache() {
	}

	public static synchronized AutoClearImageDiskCache getInstance() {
		if (instance == null) {
			instance = new AutoClearImageDiskCache();
		}
		return instance;
	}

	public void autoClear() {
		final Context context = RenrenApplication.getInstance();
		if (context == null || running) {
			return;
		}
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		final long now = System.currentTimeMillis();
		// With no stored time the default 0 makes the first call always due.
		if (now - prefs.getLong(KEY_LAST_CLEAR, 0) < CHECK_INTERVAL) {
			return;
		}
		running = true;
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					clear(now);
					// Stored only after clear returns normally, so a failed run is retried on the
					// next call.
					prefs.edit().putLong(KEY_LAST_CLEAR, now).commit();
				} catch (Exception e) {
					Log.e(TAG, "autoClear failed", e);
				} finally {
					running = false;
				}
			}
		}, TAG);
		worker.setPriority(Thread.MIN_PRIORITY);
		worker.start();
	}

	private void clear(long now) {
		String dirPath = RecyclingUtils.getImageDirPath();
		if (TextUtils.isEmpty(dirPath)) {
			return;
		}
		File[] files = new File(dirPath).listFiles();
		if (files == null || files.length == 0) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Reduces the long difference to its sign instead of casting to int, which could
				// overflow.
				long d = a.lastModified() - b.lastModified();
				return d < 0 ? -1 : (d > 0 ? 1 : 0);
			}
		});
		long total = 0;
		for (File f : files) {
			if (f.isFile()) {
				total += f.length();
			}
		}
		int removed = 0;
		for (File f : files) {
			if (!f.isFile()) {
				continue;
			}
			boolean expired = now - f.lastModified() > MAX_AGE;
			// Oldest first, so over-size deletion removes the oldest files. Example: a 60 MB cache
			// loses the oldest files until at most 50 MB remain; after that only expired files go.
			if (expired || total > MAX_SIZE) {
				long len = f.length();
				if (f.delete()) {
					total -= len;
					removed++;
				}
			}
		}
		Log.v(TAG, "removed " + removed + " cached images, " + total + " bytes left");
	}
}
