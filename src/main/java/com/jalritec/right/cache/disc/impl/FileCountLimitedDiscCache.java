/*
 * Weighs every cached file as one unit, so the summed size equals the number of files.
 */
package com.jalritec.right.cache.disc.impl;

import com.jalritec.right.cache.disc.LimitedDiscCache;

import java.io.File;

public class FileCountLimitedDiscCache extends LimitedDiscCache {

    /**
     * {@inheritDoc}
     */
    @Override
    protected int sizeOf(File file) {
        return 1;
    }

}
