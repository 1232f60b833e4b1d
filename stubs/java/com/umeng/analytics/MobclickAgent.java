/*
 * Plain stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent).
 * Only the members the app calls. Nothing is sent anywhere: events are kept in memory
 * (latest page and a count per event id) so a run can look at them.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static final Map<String, Integer> events = new HashMap<String, Integer>();
    private static String currentPage;
    private static int resumed;

    public static synchronized void onResume(Context context) {
        resumed++;
    }

    public static synchronized void onPause(Context context) {
        if (resumed > 0) resumed--;
    }

    public static synchronized void onPageStart(String page) {
        currentPage = page;
    }

    public static synchronized void onPageEnd(String page) {
        if (page != null && page.equals(currentPage)) currentPage = null;
    }

    /** Counts the event. */
    public static synchronized void onEvent(Context context, String eventId) {
        Integer n = events.get(eventId);
        events.put(eventId, n == null ? 1 : n + 1);
    }
}
