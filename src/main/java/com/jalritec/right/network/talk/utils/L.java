/*
 * Logs formatted messages to Android's log under one tag, with one public method per priority, and
 * all of them pass through log.
 */
package com.jalritec.right.network.talk.utils;

import android.util.Log;

public final class L {
    static final String TAG = "cylog";

    private L() {

    }

    /**
     * Args always go through String.format, so a stray '%' in the message throws even when no args
     * are given.
     */
    public static void d(String format, Object... args) {
        log(Log.DEBUG, String.format(format, args));
    }

    public static void e(String format, Object... args) {
        log(Log.ERROR, String.format(format, args));
    }

    public static void i(String format, Object... args) {
        log(Log.INFO, String.format(format, args));
    }

    static void log(int level, String msg) {
        Log.println(level, TAG, msg);
    }

    public static void v(String format, Object... args) {
        log(Log.VERBOSE, String.format(format, args));
    }

    public static void w(String format, Object... args) {
        log(Log.WARN, String.format(format, args));
    }

}
