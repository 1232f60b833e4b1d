/*
 * A static switch, sEnabled, gates the verbose and debug methods, which return 0 without writing
 * when it is off. The info, warning and error methods always pass through to android.util.Log.
 */
package com.jalritec.right.network.talk.db.orm.util;

/**
 * Logging of the ORM, written to android.util.Log under the tag "ActiveAndroid" unless a tag is
 * given. Verbose and debug lines are dropped unless logging was enabled in
 * ActiveAndroid.initialize.
 */
public final class Log {

    private static final String TAG = "ActiveAndroid";
    /**
     * Off by default, so verbose and debug output needs setEnabled(true).
     */
    private static boolean sEnabled = false;

    private Log() {
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static int v(String msg) {
        // String.valueOf turns a null message into "null", since android.util.Log rejects a null
        // message.
        return sEnabled ? android.util.Log.v(TAG, String.valueOf(msg)) : 0;
    }

    public static int v(String tag, String msg) {
        return sEnabled ? android.util.Log.v(tag, String.valueOf(msg)) : 0;
    }

    public static int d(String msg) {
        return sEnabled ? android.util.Log.d(TAG, String.valueOf(msg)) : 0;
    }

    public static int d(String tag, String msg) {
        return sEnabled ? android.util.Log.d(tag, String.valueOf(msg)) : 0;
    }

    public static int i(String msg) {
        // Return values are those of android.util.Log, the number of bytes written.
        return android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, String.valueOf(msg));
    }

    public static int w(String tag, String msg) {
        return android.util.Log.w(tag, String.valueOf(msg));
    }

    /**
     * Error lines go out whatever sEnabled is; the forms without a tag use "ActiveAndroid".
     */
    public static int e(String msg) {
        return android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, String.valueOf(msg));
    }

    public static int e(String msg, Throwable tr) {
        return android.util.Log.e(TAG, String.valueOf(msg), tr);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
