/*
 * Adds a thumbnail bitmap to a link share's title, text and URL; the image-text, video and voice
 * messages extend it.
 */
package com.garreno.sharecomponent.message;

import android.graphics.Bitmap;

/**
 * 带缩略图的链接分享（图文、视频、音频）：在标题、文字描述、链接之外再加缩略图
 */
public abstract class RennThumbMessage extends RennLinkMessage {
    private Bitmap thumbData;

    public Bitmap getThumbData() {
        return thumbData;
    }

    public void setThumbData(Bitmap thumbData) {
        this.thumbData = thumbData;
    }
}
