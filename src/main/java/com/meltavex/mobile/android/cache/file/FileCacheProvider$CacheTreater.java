/*
 * An empty interface that declares no methods or constants.
 */
package com.meltavex.mobile.android.cache.file;

public interface FileCacheProvider$CacheTreater {
}
