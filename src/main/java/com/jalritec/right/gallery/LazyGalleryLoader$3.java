/*
 * Receives a thumbnail result on the thread that created it, caches the bitmap weakly and tells
 * the callback whether that position loaded or failed.
 */
package com.jalritec.right.gallery;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

class LazyGalleryLoader$3 extends Handler {

    final LazyGalleryLoader loader;
    final String cacheKey;
    final LazyGalleryLoader$ImageCallback callback;
    final int position;

    /**
     * One instance per request, so each message maps to exactly one key, callback and position.
     */
    LazyGalleryLoader$3(LazyGalleryLoader loader, String cacheKey,
            LazyGalleryLoader$ImageCallback callback, int position) {
        super();
        this.loader = loader;
        this.cacheKey = cacheKey;
        this.callback = callback;
        this.position = position;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.obj != null) {
            Bitmap bitmap = (Bitmap) message.obj;
            // The map is capped at 199 entries. At 199, the lexicographically smallest key, not
            // the oldest, is removed before the put, so the count returns to 199.
            if (loader.imageCache.size() >= 199) {
                Log.v("jsmith", "imageCache.size() >= 199");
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
