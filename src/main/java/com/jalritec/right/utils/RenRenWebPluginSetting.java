/*
 * Sets the plugin state to ON for the given WebSettings.
 */
package com.jalritec.right.utils;

import android.webkit.WebSettings;

public class RenRenWebPluginSetting {

    public static void enablePlugins(WebSettings settings){
        settings.setPluginState(WebSettings.PluginState.ON);
    }
}
