/*
 * Loads gallery thumbnails by media id. It returns a live cached bitmap at once, or else queues a
 * fetch on a pool of three threads and delivers the result through the callback. Results go to a
 * handler created on the calling thread, so loadBitmap must be called from a looper thread.
 * Entries are weak, so they can empty out and are then fetched again.
 */
package com.jalritec.right.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Log;

import com.jalritec.right.utils.Variables;

import java.lang.ref.WeakReference;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LazyGalleryLoader {
    private ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Maps cache key to a weak bitmap reference. The result handlers write to it.
     */
    TreeMap imageCache = new TreeMap();
    int thumbnailKind;

    public LazyGalleryLoader() {
        // Small screens use the micro thumbnails
        if (Variables.longSide > 800 || Variables.shortSide > 480) {
            thumbnailKind = MediaStore.Images.Thumbnails.MINI_KIND;
        } else {
            thumbnailKind = MediaStore.Images.Thumbnails.MICRO_KIND;
        }
    }

    public final Bitmap loadBitmap(Context context, final int imageId, final String cacheKey, final int position, final LazyGalleryLoader$ImageCallback callback) {
        // A gallery activity that no longer wants this position gets null and no callback.
        if (context instanceof GalleryActivity && !((GalleryActivity) context).shouldLoad(position)) {
            return null;
        } else {
            // First, check the cache.
            if (imageCache.containsKey(cacheKey)) {
                WeakReference softReference = (WeakReference) imageCache.get(cacheKey);
                Bitmap bitmap = (Bitmap) softReference.get();

                // A collected or recycled bitmap counts as a miss and is fetched again.
                if (bitmap != null && !bitmap.isRecycled()) {
                    Log.v("jsmith", cacheKey + " position:" + position + "-------get from softReference");
                    return bitmap;
                }
            }

            // Caches the loaded bitmap and reports it to the callback
            final LazyGalleryLoader$3 handler = new LazyGalleryLoader$3(this, cacheKey, callback, position);

            executor.submit(new LazyGalleryLoader$4(this, context, position, cacheKey, imageId, handler));

            return null;
        }
    }

    public final void shutdown() {
        if (executor != null) {
            // Interrupts running fetches. Once stopped, the executor rejects any further
            // loadBitmap submissions.
            executor.shutdownNow();
        }

        if (imageCache != null) {
            imageCache.clear();
        }
    }
}
