/*
 * Decodes one gallery item's thumbnail in the background and then sets the result on an image
 * view. The view is held weakly and counts as attached only while its drawable still points back
 * to this task, so a view reused for another item is left alone. While work is paused the task
 * blocks on the worker's pause lock, and cancelling wakes that lock so a waiting task can end.
 */
package com.jalritec.right.gallery;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.jalritec.right.img.recycling.RecyclingBitmapDrawable;
import com.jalritec.right.img.recycling.RecyclingImageLoader;

import java.lang.ref.WeakReference;

class ImageWorker$BitmapWorkerTask extends AsyncTask {

    GalleryItem item;
    private final WeakReference imageViewReference;
    final ImageWorker worker;

    public ImageWorker$BitmapWorkerTask(ImageWorker worker, ImageView imageView) {
        super();
        this.worker = worker;
        imageViewReference = new WeakReference(imageView);
    }


    /**
     * Gives the view only while its current drawable is the placeholder linked to this task; if
     * the view was rebound to another item or collected, this gives null.
     */
    private ImageView getAttachedImageView() {
        final ImageView imageView = (ImageView) imageViewReference.get();
        final ImageWorker$BitmapWorkerTask bitmapWorkerTask = ImageWorker.getBitmapWorkerTask(imageView);

        if (this == bitmapWorkerTask) {
            return imageView;
        }

        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.decodeBitmap(params);
    }

    protected BitmapDrawable decodeBitmap(Object... params) {
        BitmapDrawable drawable = null;
        Bitmap bitmap = null;

        // Params are the gallery item followed by a Boolean that asks for the full image to be
        // tried first.
        item = (GalleryItem) params[0];
        final String key = item.getThumbPath();
        final boolean large = (Boolean) params[1];

        // Wait here if work is paused and the task is not cancelled
        synchronized (worker.pauseLock) {
            // The loop rechecks both flags after every wake-up. An interrupt is swallowed and the
            // flags are simply retested, so only resuming or cancelling ends the wait.
            while (worker.pauseWork && !isCancelled()) {
                try {
                    worker.pauseLock.wait();
                } catch (InterruptedException e) {}
            }
        }

        final ImageView imageView = getAttachedImageView();
        boolean shouldProcess = !worker.exitTasksEarly && imageView != null && worker.activity != null ? worker.activity.shouldProcess(imageView.getId()) : false;

        // Decode only if the task is still wanted and the view is still bound to it
        if (bitmap == null && !worker.exitTasksEarly && !isCancelled() && shouldProcess) {
            bitmap = worker.decodeThumbnail(imageView, item, large);
        }

        if (bitmap != null) {
            drawable = new RecyclingBitmapDrawable(worker.resources, bitmap);
            ((RecyclingBitmapDrawable) drawable).setCacheKey(item.getThumbPath());
        }

        worker.logView(getAttachedImageView(), "put into mMemoryCache" + key);

        // Put the result into the memory cache
        RecyclingImageLoader.putIntoMemoryCache(key, drawable);

        return drawable;
    }

    // Once the image is processed, associates it to the imageView
    @Override
    protected void onPostExecute(Object result) {
        this.deliverBitmap((BitmapDrawable) result);
    }

    /**
     * The drawable is dropped if the task was cancelled or the worker is exiting. It is applied
     * only if the view is still bound to this task.
     */
    protected void deliverBitmap(BitmapDrawable drawable) {
        final ImageView imageView = getAttachedImageView();

        if (isCancelled() || worker.exitTasksEarly) {
            drawable = null;
        }

        if (drawable != null && imageView != null) {
            worker.applyDrawable(imageView, drawable);
        }
    }

    @Override
    protected void onCancelled(Object result) {
        this.onBitmapCancelled((BitmapDrawable) result);
    }

    protected void onBitmapCancelled(BitmapDrawable result) {
        super.onCancelled(result);

        // Notify on pause lock in case this task is waiting
        synchronized (worker.pauseLock) {
            worker.pauseLock.notifyAll();
        }
    }
}
