/*
 * Callback interface for ApkDownloader. shouldAbort receives one of these failure codes and
 * returns true to cancel the task or false to carry on. onDownloaded receives the resulting file
 * after a run that was not cancelled.
 */
package com.meltavex.meet.utils;

import java.io.File;

public interface ApkDownloader$Callback {
        public static final int CHECK_URL_FAILED = 3;
        public static final int CREATE_FILE_FAILED = 2;
        public static final int FILE_DOWNLOADING_FAILED_WITHIN_FILE = 7;
        public static final int FILE_DOWNLOADING_FAILED_WITHIN_IO = 8;
        public static final int FILE_EXISTED = 9;
        public static final int FILE_ILL_NAME = 6;
        public static final int NO_EXTERNAL_STORAGE = 1;
        public static final int NO_SUCH_FILE = 5;
        public static final int NO_SUCH_FILE_AND_SIZE = 4;
        public abstract void onDownloaded(File file);
        public abstract boolean shouldAbort(int flag);
    }
