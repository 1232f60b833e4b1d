/*
 * Decodes a thumbnail from a file path at size 100 and posts the bitmap to the handler. If the
 * activity no longer wants this position, nothing is posted and no callback follows.
 */
package com.jalritec.right.gallery;

import android.os.Handler;
import android.os.Message;

import com.jalritec.right.img.ImageUtil;
import com.jalritec.right.utils.Methods;

class LazyGalleryLoader$2 implements Runnable {

    GalleryActivity activity;
    int position;
    String path;
    Handler handler;

    @Override
    public final void run() {
        if (activity.shouldLoad(position)) {
            try {
                Message message = Message.obtain();
                message.obj = ImageUtil.decodeThumbnailFile(path, 100, false);
                handler.sendMessage(message);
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
}
