/*
 * Holds only a constant field naming its own qualified class.
 */
package com.jalritec.right.utils;

public class ParseUpdateInfo {
    public final String className = "com.jalritec.right.utils.ParseUpdateInfo";
}
