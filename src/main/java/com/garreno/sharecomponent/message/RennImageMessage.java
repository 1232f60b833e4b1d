/*
 * Holds an image share: a title, a thumbnail bitmap, and the image given as a remote address or as
 * a local file path, on top of the send key inherited from RennMessage.
 */
package com.garreno.sharecomponent.message;

import android.graphics.Bitmap;

/**
 * 图片分享：标题、缩略图、图片地址或本地存放路径
 */
public class RennImageMessage extends RennMessage {
    private String title;
    private String imageUrl;
    /**
     * Kept beside imageUrl; nothing here checks which of the two is set, so both may be filled or
     * both null.
     */
    private String localPath;
    private Bitmap thumbData;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Bitmap getThumbData() {
        return thumbData;
    }

    public void setThumbData(Bitmap thumbData) {
        this.thumbData = thumbData;
    }
}
