package com.garreno.sharecomponent.message;

import android.graphics.Bitmap;

/**
 * 视频分享：标题、文字描述、缩略图、视频链接
 */
public class RennVideoMessage extends RennMessage {
    private String title;
    private String text;
    private String url;
    private Bitmap thumbData;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getThumbData() {
        return thumbData;
    }

    public void setThumbData(Bitmap thumbData) {
        this.thumbData = thumbData;
    }
}
