package com.meltavex.mobile.android.cache.file;

/*****************************************************************
 * File cache output stream
 */
public class FileCacheProvider$FileCacheOutputStream {

}
