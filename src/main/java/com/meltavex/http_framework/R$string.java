/*
 * Holds the integer resource id for the app_name string.
 */
package com.meltavex.http_framework;

public final class R$string {
    public static int app_name = 0x7f050005;
}
