package com.garreno.sharecomponent.message;

import android.graphics.Bitmap;

/**
 * 图文混排分享：图片、标题、描述、链接
 */
public class RennImgTextMessage extends RennMessage {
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
