/*
 * One no-argument callback, onAction, for any action to run.
 */
package com.jalritec.right.utils;

public interface Listener {
    public abstract void onAction();
}
