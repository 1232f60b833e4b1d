/*
 * Selects live cache entries: accepts any non-null file that FileCacheProvider does not mark as
 * ignored.
 */
package com.meltavex.mobile.android.cache.file;

import java.io.File;
import java.io.FileFilter;

/*****************************************************************
 * Cache file filter
 */
class FileCacheProvider$CacheFileFilter implements FileFilter {
	
	final FileCacheProvider provider;

	FileCacheProvider$CacheFileFilter(final FileCacheProvider fileCacheProvider) {
		provider = fileCacheProvider;
	}

    @Override
    public boolean accept(File file) {
        // Underscore-prefixed names count as ignored, so these files never reach the count and
        // size trims.
        if (file != null && !FileCacheProvider.isIgnored(provider, file)) {
            return true;
        }
        return false;
    }
}
