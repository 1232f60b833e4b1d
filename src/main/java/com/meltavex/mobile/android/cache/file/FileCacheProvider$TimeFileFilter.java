/*
 * Picks expired cache files: accepts non-ignored files whose age has reached the provider's
 * maxAge, measured from one reference time.
 */
package com.meltavex.mobile.android.cache.file;

import java.io.File;
import java.io.FileFilter;

/*****************************************************************
 * Time file filter
 */
class FileCacheProvider$TimeFileFilter implements FileFilter {
	
	/**
	 * Captured on the first candidate file, so every file in one listing is compared against the
	 * same instant; zero means not yet set.
	 */
	private long baseTime;
	
	final FileCacheProvider provider;

	FileCacheProvider$TimeFileFilter(final FileCacheProvider fileCacheProvider) {
		provider = fileCacheProvider;
	}

    @Override
    public boolean accept(File file) {
        if (file != null && !FileCacheProvider.isIgnored(provider, file)) {
            if (baseTime == 0l) {
                baseTime = System.currentTimeMillis();
            }
            if (file.lastModified() + provider.maxAge <= baseTime) {
                return true;
            }
        }
        return false;
    }
}
