/*
 * Holds its own fully qualified class name as a string field.
 */
package com.meltavex.mobile.android.cache.file.factory;

public class AudioCacheFactory {
	public final String className = "com.meltavex.mobile.android.cache.file.factory.AudioCacheFactory";

}
