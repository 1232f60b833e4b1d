/*
 * Image-loader callback that ignores failures and passes a successful bitmap to the reloader
 * field, which must be set before the load completes.
 */
package com.jalritec.right.photo;

import android.graphics.Bitmap;

import com.jalritec.right.img.ImageLoader;

class BaseImageViewerActivity$ImageAdapter$2 extends ImageLoader.UiResponse {


    BaseImageViewerActivity$ImageAdapter$2ReloadBitmap reloader;

    BaseImageViewerActivity$ImageAdapter$2() {
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onUiSuccess(Bitmap bitmap) {
        reloader.onBitmapReady(bitmap);
    }
}
