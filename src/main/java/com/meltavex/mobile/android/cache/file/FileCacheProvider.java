/*
 * Prunes a cache directory through cleanup in four passes: stale temporary files, files past
 * maxAge, oldest files over the count limit, then oldest files over the size limit. Each pass
 * lists the directory afresh through a filter class, so later passes see earlier deletions, and
 * the count and size passes sort oldest first. A limit of -1 skips its pass; a missing directory
 * makes every listing null and each pass a no-op.
 */
package com.meltavex.mobile.android.cache.file;

import com.jalritec.right.utils.Methods;

import java.io.File;
import java.util.Arrays;

public class FileCacheProvider {

    /**
     * Package-private so TimeFileFilter can read it; in milliseconds, since it is added to
     * File.lastModified.
     */
    long maxAge;

    private long maxSize;

    private long maxCount;

    private String cacheDir;

    // Lets the filter classes reach the private check below
    static boolean isIgnored(FileCacheProvider provider, File file) {
        return provider.isIgnoredFile(file);
    }

    private boolean isIgnoredFile(File file) {
        if (file == null) {
            throw new NullPointerException();
        }
        return file.getName().startsWith("_"); // 下划线开头的是临时文件
    }

    /**
     * Temporary and expired files go first, so the count and size limits apply only to what
     * survives.
     */
    final void cleanup() {
        deleteTemporaryFiles();
        deleteExpiredFiles();
        trimByCount();
        trimBySize();
    }

    private long calculateTotalSize(File[] files) {
        long total = 0;
        if (files != null) {
            for (File file : files) {
                if (file != null) {
                    total += file.length();
                }
            }
        }
        return total;
    }


    private void deleteFiles(File[] files) {
        if (files != null) {
            for (File file : files) {
                if (files != null) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Deletes oldest first while the running size stays within deltaSize. Example: sizes 300, 300,
     * 200 with deltaSize 700 give 300 and 600, both deleted, then 800, which stops the loop and
     * keeps that file.
     */
    private void deleteUntilSize(File[] files, int deltaSize) {
        if (files == null || deltaSize < 0) {
            return;
        }
        int length = files.length;
        long total = 0;
        for (int i = 0; i < length; i++) {
            if (files != null) {
                total += files[i].length();
                if (total > deltaSize) {
                    break;
                }
                files[i].delete();
            }
        }
    }

    /**
     * Deletes indices start to end exclusive; an out-of-range request deletes nothing.
     */
    private void deleteRange(File[] files, int start, int end) {
        if (files == null || start < 0 || end < 0 || start > end || end > files.length) {
            return;
        }
        while (start < end) {
            if (files != null) {
                files[start].delete();
            }
            start++;
        }
    }

    private void deleteTemporaryFiles() {

        deleteFiles(listTemporaryFiles());
    }

    private void deleteExpiredFiles() {

        if (maxAge != -1l) {
            deleteFiles(listExpiredFiles());
        }
    }

    private void trimByCount() {

        if (maxCount != -1l) {
            File[] files = listCacheFiles();
            if (files == null || files.length < maxCount) {
                return;
            }
            // Trims to half the limit: maxCount 100 and 120 files give reduce 120 − 50 = 70,
            // keeping the 50 newest; exactly 100 files already triggers it.
            int reduce = (int) (files.length - (maxCount >> 1));
            deleteRange(files, 0, reduce);
        }
    }

    private void trimBySize() {

        if (maxSize != -1l) {
            File[] files = listCacheFiles();
            long total = calculateTotalSize(files);
            if (files == null || total < maxSize) {
                return;
            }
            // Also aims at half the limit: total 1200 with maxSize 1000 gives deltaSize 1200 − 500
            // = 700 to free.
            int deltaSize = (int) (total - maxSize / 2l);
            deleteUntilSize(files, deltaSize);
        }
    }

    private String getCacheDirPath() {
        return Methods.getCacheDirPath(cacheDir);
    }

    private File[] listTemporaryFiles() {
        File dir = getCacheDirectory();
        return dir != null ? dir.listFiles(new FileCacheProvider$TemporaryFileFilter(this)) : null;
    }

    private File[] listExpiredFiles() {
        File dir = getCacheDirectory();
        return dir != null ? dir.listFiles(new FileCacheProvider$TimeFileFilter(this)) : null;
    }

    private File[] listCacheFiles() {
        File dir = getCacheDirectory();
        if (dir != null) {
            File[] validFile = dir.listFiles(new FileCacheProvider$CacheFileFilter(this));
            if (validFile != null) {
                Arrays.sort(validFile, new FileCacheProvider$LastModifyComparator(this));
                return validFile;
            }
        }
        return null;
    }

    private File getCacheDirectory() {
        File file = new File(getCacheDirPath());
        return !file.exists() ? null : file;
    }
}
