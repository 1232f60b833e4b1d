package com.jalritec.right.network.talk.utils;

import android.util.Log;

/**
 * Verbose trace of the talk layer (logcat tag "TalkFileLog").
 */
public final class TalkFileLog {

    private static final String TAG = "TalkFileLog";

    private TalkFileLog() {
    }

    public static void verbose(Object message) {
        Log.v(TAG, String.valueOf(message));
    }
}
