/*
 * Orders files by last-modified time, oldest first, so FileCacheProvider's trims delete from the
 * front of a sorted listing.
 */
package com.meltavex.mobile.android.cache.file;

import java.io.File;
import java.util.Comparator;

/*****************************************************************
 * Comparator by last modify
 */
class FileCacheProvider$LastModifyComparator implements Comparator {
	
	final FileCacheProvider provider;

	FileCacheProvider$LastModifyComparator(
			final FileCacheProvider fileCacheProvider) {
		provider = fileCacheProvider;
	}

	public int compareLastModified(
			final File f1,
			final File f2) {

		// Clamped to -1, 0 or 1 below instead of cast, because narrowing a long difference to int
		// could flip its sign.
		final long diff = (f1.lastModified() - f2.lastModified());
		if (diff < 0) {
			return -1;
		} else if (diff > 0) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public int compare(final Object o1, final Object o2) {

		// Raw Comparator: any element that is not a File throws ClassCastException.
		return compareLastModified((File) o1, (File) o2);
	}
}
