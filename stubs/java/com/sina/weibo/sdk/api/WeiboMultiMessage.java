/*
 * Plain stand-in for the Weibo SDK (com.sina.weibo.sdk.api.WeiboMultiMessage): a = text, b = image.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject a;
    public ImageObject b;
}
