/*
 * Disc cache that holds a running total and per-file modified times; subclasses set each file's
 * weight.
 */
package com.jalritec.right.cache.disc;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * sizeOf is the weight a file adds to currentSize; DiscCacheSizeCounter sums it over the cache
 * directory.
 */
public abstract class LimitedDiscCache extends BaseDiscCache{

    AtomicInteger currentSize;
    Map lastModifiedMap;
    
    protected abstract int sizeOf(File file);
    
}
