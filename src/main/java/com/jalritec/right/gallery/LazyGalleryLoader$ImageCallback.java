/*
 * Receives per-position results of a gallery load: a bitmap on success, or a failure notice.
 */
package com.jalritec.right.gallery;

import android.graphics.Bitmap;

public interface LazyGalleryLoader$ImageCallback {

    public abstract void onImageLoaded(int position, Bitmap bitmap);

    public abstract void onImageLoadFailed(int position);
}
