/*
 * Enables the application cache on the given WebSettings object.
 */
package com.jalritec.right.utils;

import android.webkit.WebSettings;

public class RenRenWebSetting {

    public static void enableAppCache(WebSettings settings){
        settings.setAppCacheEnabled(true);
    }
}
