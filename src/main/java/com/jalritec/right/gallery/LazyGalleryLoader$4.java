/*
 * Runs on the loader's thread pool. It fetches the system thumbnail for the media id at the
 * loader's thumbnail kind, passes it with the cache key through
 * MultiImageManager.rotateBitmapByExif, and posts the outcome to the handler. Any exception or
 * out-of-memory error posts an empty message instead, which the handler turns into a failure
 * callback.
 */
package com.jalritec.right.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.jalritec.right.utils.Methods;

class LazyGalleryLoader$4 implements Runnable {

    final LazyGalleryLoader loader;
    final Context context;
    final int position;
    final String cacheKey;
    final int imageId;
    final Handler handler;

    LazyGalleryLoader$4(LazyGalleryLoader loader, Context context, int position,
            String cacheKey, int imageId, Handler handler) {
        this.loader = loader;
        this.context = context;
        this.position = position;
        this.cacheKey = cacheKey;
        this.imageId = imageId;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            // Contexts other than the gallery activity always load. A gallery activity can skip
            // positions it no longer needs, and then no message is sent at all, so the callback
            // never hears about that position.
            if (context instanceof GalleryActivity ? ((GalleryActivity) context).shouldLoad(position) : true) {
                Log.v("jsmith", cacheKey + " position:" + position + "-------get from Thumbnails");
                Bitmap thumbnail;

                thumbnail =
                        MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imageId, loader.thumbnailKind, null);
                Bitmap rotated = MultiImageManager.rotateBitmapByExif(cacheKey, thumbnail);

                Message message = Message.obtain();
                message.obj = rotated;
                handler.sendMessage(message);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Methods.logError(exception);
            Message emptyMessage = Message.obtain();
            handler.sendMessage(emptyMessage);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            Methods.logError(error);
            Message emptyMessage = Message.obtain();
            handler.sendMessage(emptyMessage);
        }
    }
}
