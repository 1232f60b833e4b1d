/*
 * Weighs each cached file by its length in bytes, cast to int, so the summed size is a byte total.
 */
package com.jalritec.right.cache.disc.impl;

import com.jalritec.right.cache.disc.LimitedDiscCache;

import java.io.File;

@SuppressWarnings("unchecked")
public class TotalSizeLimitedDiscCache extends LimitedDiscCache {


    /**
     * {@inheritDoc}
     */
    @Override
    protected int sizeOf(File file) {
        return (int) file.length();
    }


}
