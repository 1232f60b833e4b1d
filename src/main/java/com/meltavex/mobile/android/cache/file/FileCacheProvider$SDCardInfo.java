package com.meltavex.mobile.android.cache.file;

/*****************************************************************
 * SDCard info class
 */
public class FileCacheProvider$SDCardInfo {
}
