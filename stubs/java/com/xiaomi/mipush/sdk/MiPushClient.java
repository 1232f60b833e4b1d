/*
 * Plain stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient).
 * No push server is reached: each command answers at once through the SDK's own path, a
 * broadcast (action com.xiaomi.mipush.RECEIVE_MESSAGE, to this package) that the app's
 * PushMessageReceiver turns into onCommandResult. The registration id is made once and kept.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * No push server is contacted, unlike the real SDK. Each call stores its value in private
 * preferences and at once broadcasts a successful command result to this package. The registration
 * id is a random UUID that is kept across runs, and appKey is ignored.
 */
public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscibe-topic";

    static final String ACTION_RECEIVE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    private static final String PREFS = "mipush_stand_in";

    public static void registerPush(Context context, String appId, String appKey) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString();
            prefs.edit().putString("regId", regId).putString("appId", appId).commit();
        }
        sendCommandResult(context, COMMAND_REGISTER, regId);
    }

    public static void setAlias(Context context, String alias, String category) {
        if (context == null || alias == null) return;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).commit();
        sendCommandResult(context, COMMAND_SET_ALIAS, alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        if (context == null || alias == null) return;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("alias").commit();
        sendCommandResult(context, COMMAND_UNSET_ALIAS, alias);
    }

    private static void sendCommandResult(Context context, String command, String... args) {
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_COMMAND);
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, command);
        intent.putStringArrayListExtra(PushMessageReceiver.EXTRA_ARGUMENTS, new ArrayList<String>(Arrays.asList(args)));
        intent.putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, 0L);
        context.sendBroadcast(intent);
    }
}
