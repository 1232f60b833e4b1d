/*
 * Plain stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.PushMessageReceiver).
 * Takes the com.xiaomi.mipush.RECEIVE_MESSAGE broadcast: a command result goes to
 * onCommandResult, a message (extras mipush_content / mipush_topic / mipush_alias) to onReceiveMessage.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String EXTRA_TYPE = "mipush_type";
    static final String TYPE_COMMAND = "command";
    static final String TYPE_MESSAGE = "message";
    static final String EXTRA_COMMAND = "mipush_command";
    static final String EXTRA_ARGUMENTS = "mipush_arguments";
    static final String EXTRA_RESULT_CODE = "mipush_result_code";
    static final String EXTRA_REASON = "mipush_reason";
    static final String EXTRA_CONTENT = "mipush_content";
    static final String EXTRA_TOPIC = "mipush_topic";
    static final String EXTRA_ALIAS = "mipush_alias";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        if (TYPE_COMMAND.equals(intent.getStringExtra(EXTRA_TYPE))) {
            onCommandResult(context, new MiPushCommandMessage(intent.getStringExtra(EXTRA_COMMAND),
                    intent.getStringArrayListExtra(EXTRA_ARGUMENTS), intent.getLongExtra(EXTRA_RESULT_CODE, 0L),
                    intent.getStringExtra(EXTRA_REASON)));
        } else if (intent.hasExtra(EXTRA_CONTENT)) {
            onReceiveMessage(context, new MiPushMessage(intent.getStringExtra(EXTRA_CONTENT),
                    intent.getStringExtra(EXTRA_TOPIC), intent.getStringExtra(EXTRA_ALIAS)));
        }
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }
}
