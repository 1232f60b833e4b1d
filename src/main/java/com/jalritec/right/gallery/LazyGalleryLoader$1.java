/*
 * Handles a load result: a non-null bitmap is cached weakly under the key and reported for its
 * position, and an empty message is reported as a failure.
 */
package com.jalritec.right.gallery;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class LazyGalleryLoader$1 extends Handler {

    LazyGalleryLoader loader;
    String cacheKey;
    LazyGalleryLoader$ImageCallback callback;
    int position;

    @Override
    public final void handleMessage(Message message) {
        if (message.obj != null) {
            Bitmap bitmap = (Bitmap) message.obj;
            // At 199 entries the key first in sort order is removed before the put, e.g. 199 falls
            // to 198, then the put brings it back to 199.
            if (loader.imageCache.size() >= 199) {
                loader.imageCache.remove(loader.imageCache.firstKey());
            }
            loader.imageCache.put(cacheKey, new WeakReference(bitmap));
            if (callback != null) {
                callback.onImageLoaded(position, bitmap);
            }
        } else if (callback != null) {
            callback.onImageLoadFailed(position);
        }

    }
}
