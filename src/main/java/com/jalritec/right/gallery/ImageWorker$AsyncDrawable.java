/*
 * Loading-bitmap placeholder for an image view that remembers, weakly, which background task will
 * fill that view.
 */
package com.jalritec.right.gallery;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class ImageWorker$AsyncDrawable extends BitmapDrawable {

    private final WeakReference taskReference;

    public ImageWorker$AsyncDrawable(Resources res, Bitmap image, ImageWorker$BitmapWorkerTask task) {
        super(res, image);
        taskReference = new WeakReference(task);
    }

    /**
     * Returns null once the task has been collected, since only a weak reference is kept.
     */
    public ImageWorker$BitmapWorkerTask getBitmapWorkerTask() {
        return (ImageWorker$BitmapWorkerTask) taskReference.get();
    }
}
