/*
 * Plain stand-in for the Weibo SDK (com.sina.weibo.sdk.api.TextObject); g is the obfuscated text field.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String g;
}
