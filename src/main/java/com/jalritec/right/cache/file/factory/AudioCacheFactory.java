package com.jalritec.right.cache.file.factory;

import android.content.Context;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.cache.file.FileCacheProvider;

/**
 * The one file cache for voice clips (recordings and downloaded voice messages), in the "audio"
 * directory of the app's cache: at most 20 MB, 200 files, each kept up to 7 days.
 */
public class AudioCacheFactory {
	private static final String DIRECTORY = "audio";
	private static final long MAX_SIZE = 20L * 1024 * 1024;
	private static final long MAX_COUNT = 200;
	private static final long MAX_AGE = 7L * 24 * 60 * 60 * 1000;

	private static AudioCacheFactory instance;
	private static FileCacheProvider provider;

	private AudioCacheFactory() {
	}

	public static synchronized AudioCacheFactory getInstance(Context context) {
		if (instance == null) {
			instance = new AudioCacheFactory();
		}
		return instance;
	}

	/** The shared voice cache, created on first use. */
	public static synchronized FileCacheProvider getCacheProvider() {
		if (provider == null) {
			provider = new FileCacheProvider(RenrenApplication.getInstance(), DIRECTORY, MAX_SIZE, MAX_COUNT, MAX_AGE);
		}
		return provider;
	}

	/** Deletes unfinished (temporary) files, e.g. recordings that were never committed. */
	public void clearTemp() {
		getCacheProvider().deleteTemporaryFiles();
	}

	/** Deletes every cached voice clip. */
	public void clearCache() {
		getCacheProvider().clear();
	}
}
