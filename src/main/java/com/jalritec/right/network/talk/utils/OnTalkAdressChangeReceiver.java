/*
 * Declares a broadcast receiver together with the action string that identifies talk configuration
 * broadcasts.
 */
package com.jalritec.right.network.talk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听talk连接地址的广播
 */
public class OnTalkAdressChangeReceiver extends BroadcastReceiver {

    public static final String TALK_CONFIG_BRAODCAST_ACTION = "com.jalritec.right.network.talk.TALK_CONFIG_ACTION";



    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
