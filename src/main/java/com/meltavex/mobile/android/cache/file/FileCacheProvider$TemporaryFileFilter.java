/*
 * Picks stale temporary files: accepts only underscore-marked (ignored) files last modified at
 * least 24 hours ago, for the cleanup pass to delete.
 */
package com.meltavex.mobile.android.cache.file;

import java.io.File;
import java.io.FileFilter;

/*****************************************************************
 * Temporary file filter
 */
class FileCacheProvider$TemporaryFileFilter implements FileFilter {
	
	final FileCacheProvider provider;

	FileCacheProvider$TemporaryFileFilter(final FileCacheProvider fileCacheProvider) {
		provider = fileCacheProvider;
	}

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long MAX_TEMPORARY_AGE = 24 * 60 * 60 * 1000;

    @Override
    public boolean accept(File file) {
        if (file != null && file.lastModified() + MAX_TEMPORARY_AGE <= System.currentTimeMillis()) {
            return FileCacheProvider.isIgnored(provider, file);
        }
        return false;
    }
}
