package com.meltavex.mobile.android.cache.file;

/*****************************************************************
 * File cache input stream
 */
public class FileCacheProvider$FileCacheInputStream {

}
