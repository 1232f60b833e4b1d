/*
 * Plain stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushCommandMessage).
 */
package com.xiaomi.mipush.sdk;

import java.util.List;

/**
 * Holder that PushMessageReceiver builds from broadcast extras; app code cannot construct one.
 */
public class MiPushCommandMessage {
    private final String command;
    private final List<String> arguments;
    private final long resultCode;
    private final String reason;

    MiPushCommandMessage(String command, List<String> arguments, long resultCode, String reason) {
        this.command = command;
        this.arguments = arguments;
        this.resultCode = resultCode;
        this.reason = reason;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return arguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }
}
