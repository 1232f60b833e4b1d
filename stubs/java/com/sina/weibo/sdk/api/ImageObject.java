/*
 * Plain stand-in for the Weibo SDK (com.sina.weibo.sdk.api.ImageObject); setImageObject keeps
 * the picture as PNG bytes.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        if (bitmap == null) return;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 85, os);
        imageData = os.toByteArray();
    }
}
