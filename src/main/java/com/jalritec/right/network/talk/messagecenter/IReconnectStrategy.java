/*
 * Reconnect policy that Connection starts on loss and clears once ready.
 */
package com.jalritec.right.network.talk.messagecenter;

public abstract interface IReconnectStrategy {
    public abstract void beginReconnect(int connectionType);

    public abstract void clearReconnectTask();
}
