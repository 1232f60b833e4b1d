/*
 * Runs FileCacheProvider.cleanup on its own thread; provider must be assigned before start, or run
 * throws NullPointerException.
 */
package com.meltavex.mobile.android.cache.file;

/*****************************************************************
 * delete thread
 */
class FileCacheProvider$RecycleThread extends Thread {

	FileCacheProvider provider;

	@Override
	public void run() {

		provider.cleanup();
	}
}
