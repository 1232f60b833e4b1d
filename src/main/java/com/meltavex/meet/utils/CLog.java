/*
 * log has an empty body, so every call does nothing.
 */
package com.meltavex.meet.utils;

public final class CLog {

    static public void log(String string) {
    }

}
