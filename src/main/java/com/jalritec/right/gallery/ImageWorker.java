package com.jalritec.right.gallery;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.img.ImageUtil;
import com.jalritec.right.img.recycling.RecyclingBitmapDrawable;
import com.jalritec.right.img.recycling.RecyclingImageLoader;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;

import java.io.IOException;

/**
 * Loads gallery thumbnails into ImageViews on background tasks, with a shared memory cache, a
 * pause switch and an early-exit switch.
 */
public class ImageWorker {
    private boolean loadingEnabled = true;

    /**
     * Read by the background tasks; while true they skip decoding and drop their results.
     */
    boolean exitTasksEarly = false;
    /**
     * Guarded by pauseLock; tasks wait on that lock while this is true.
     */
    public boolean pauseWork = false;

    final Object pauseLock = new Object();
    /**
     * Starts at 100 and is raised in the constructor, so cells never decode smaller than 100.
     */
    private int imageSize = 100;

    private Bitmap loadingBitmap;

    BaseActivity activity;
    Resources resources;

    /**
     * Sets up the thumbnail size, the thumbnail kind and the placeholder bitmap.
     *
     * @param activity
     *            the activity whose resources are used
     */
    protected ImageWorker(BaseActivity activity) {
        this.activity = activity;
        resources = activity.getResources();

        // Small screens use the micro thumbnails
        if (Variables.longSide > 800 || Variables.shortSide > 480) {
            sampleSize = MediaStore.Images.Thumbnails.MINI_KIND;
        } else {
            sampleSize = MediaStore.Images.Thumbnails.MICRO_KIND;
        }
        // With shortSide 720 and scaleWidth(4) of 6, the cell is (720 - 6) / 3 = 238; a result
        // below 100 keeps 100.
        imageSize = Math.max(imageSize, (Variables.shortSide - Methods.scaleWidth(4)) / 3);

        // Decoded once and shared by every placeholder and background this worker sets.
        loadingBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_default_img_message);
    }

    private int sampleSize;

    /**
     * With large, tries the sampled original, then the MediaStore thumbnail, else the thumb path
     * scaled to imageSize square. Returns null when every source fails.
     */
    Bitmap decodeThumbnail(ImageView imageView, GalleryItem item, boolean large) {
        Bitmap thumbnail = null;

        if (large) {
            try {
                // Try the original image first, then the system thumbnail.
                thumbnail = ImageUtil.decodeSampledFile(item.getPath(), imageSize, 256 * 1024);

                if (thumbnail == null) {
                    thumbnail = MediaStore.Images.Thumbnails.getThumbnail(RenrenApplication.getInstance().getContentResolver(), item.getId(), sampleSize, null);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                Methods.logError(ex);
                Methods.showToast(RenrenApplication.getInstance().getString(R.string.gallery_image_load_error_notice), false);
                // A failure in the large path returns here, so the thumb path is not tried.
                return thumbnail;
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
                Methods.logError(ex);
                Methods.showToast(RenrenApplication.getInstance().getString(R.string.gallery_image_load_error_notice), false);
                return thumbnail;
            }
        }

        if (thumbnail != null) {
            return thumbnail;
        }

        try {
            thumbnail = ImageUtil.decodeScaledFile(item.getThumbPath(), imageSize, imageSize);
        } catch (Exception ex) {
            ex.printStackTrace();
            Methods.logError(ex);
            Methods.showToast(RenrenApplication.getInstance().getString(R.string.gallery_image_load_error_notice), false);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
            Methods.logError(ex);
            Methods.showToast(RenrenApplication.getInstance().getString(R.string.gallery_image_load_error_notice), false);
        }

        return thumbnail;
    }

    /**
     * Builds a matrix that scales the bitmap so its shorter side fills the cell and applies the
     * EXIF orientation. Returns null for an empty path, a null bitmap, unread EXIF or an
     * orientation not listed below.
     */
    private Matrix getExifMatrix(String path, Bitmap bitmap) {
        if (TextUtils.isEmpty(path) || bitmap == null) {
            return null;
        }

        Matrix matrix = null;

        // This local cell size shadows the field and has no minimum of 100.
        int imageSize = (Variables.shortSide - Methods.scaleWidth(4)) / 3;
        // Cell center; a 238 cell gives 119.
        int x = imageSize >> 1;
        int y = imageSize >> 1;

        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            float scale = 1f;
            int nw = bitmap.getWidth();
            int nh = bitmap.getHeight();

            // Both sides carry imageSize, so this reduces to nw > nh. A 400x300 bitmap in a 238
            // cell gets scale 238 / 300, about 0.79.
            if (nw * imageSize > imageSize * nh) {
                // Fit to height
                scale = (float) imageSize / nh;
            } else {
                // Fit to width
                scale = (float) imageSize / nw;
            }

            switch (orientation) {
                // Listed first but still taken only when no case matches, which covers normal and
                // undefined orientations.
                default:
                    return null;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix = new Matrix();
                    matrix.setTranslate(imageSize, 0);
                    // Mirror, scale
                    matrix.preScale(-scale, scale);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix = new Matrix();
                    matrix.setScale(scale, scale);
                    // Rotate 180 around the center
                    matrix.postRotate(180f, x, y);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix = new Matrix();
                    matrix.setTranslate(0, imageSize);
                    // Scale y to -
                    matrix.preScale(scale, -scale);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix = new Matrix();
                    // Flip across the main diagonal: (x, y) goes to (y, x), scaled
                    matrix.setRotate(90f);
                    matrix.postScale(-scale, scale);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    return null;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix = new Matrix();
                    matrix.setScale(scale, scale);
                    // Rotate to 90 (clockwise) on the center coordinate
                    matrix.postRotate(90f, x, y);
                    matrix.postTranslate(y - x, x - y);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix = new Matrix();
                    matrix.setScale(scale, scale);
                    // Rotate to 270 on the center coordinate
                    matrix.postRotate(270, x, y);
                    matrix.postTranslate(y - x, x - y);
                    break;
            }
        } catch (IOException e) {
            // The constructor is the only call that throws, so matrix is still null and the image
            // shows unrotated.
            e.printStackTrace();
            Methods.logError(e);
        }

        return matrix;
    }

    void logView(ImageView imageView, String str) {
        if (imageView != null && imageView.getId() != 0) {
            Log.v("jsmith", str);
        }
    }

    /**
     * Called when the processing is complete and the final drawable should be set
     * on the ImageView.
     *
     * @param imageView
     * @param drawable
     */
    void applyDrawable(ImageView imageView, BitmapDrawable drawable) {
        // The cast requires a RecyclingBitmapDrawable; its cache key is the file path read for
        // EXIF.
        final RecyclingBitmapDrawable recyclingBitmapDrawable = (RecyclingBitmapDrawable) drawable;
        final Matrix matrix = getExifMatrix(recyclingBitmapDrawable.getCacheKey(), drawable.getBitmap());

        // Views are reused, so the previous item's matrix and scale type are cleared before
        // anything else.
        imageView.setImageMatrix(null);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Set background to loading bitmap
        imageView.setBackgroundDrawable(new BitmapDrawable(resources, loadingBitmap));

        // An identity matrix is treated like none and keeps CENTER_CROP.
        if (matrix != null && !matrix.isIdentity()) {
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setImageMatrix(matrix);
        }

        imageView.setImageDrawable(drawable);
    }

    /**
     * Loads the image of a GalleryItem. The memory cache is checked for the image
     * first, if found there, it is immediately displayed, otherwise a new async
     * task is created to process the image and display it.
     *
     * @param data
     *            The GalleryItem object
     * @param imageView
     *            The ImageView to bind the output of the task to.
     * @param large
     *            Whether the original image should be tried first
     */
    public void loadImage(GalleryItem data, ImageView imageView, boolean large) {
        if (data == null || imageView == null) {
            return;
        }

        BitmapDrawable value = null;

        // Check memory cache first
        if ((value = RecyclingImageLoader.getFromMemoryCache(data.getThumbPath())) != null) {
            // Skips work when the view already shows this cached drawable.
            if (imageView.getDrawable() != value) {
                final Matrix matrix = getExifMatrix(data.getThumbPath(), value.getBitmap());

                if (matrix != null && !matrix.isIdentity()) {
                    imageView.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
                    imageView.setImageMatrix(matrix);
                } else {
                    imageView.setImageMatrix(null);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                imageView.setImageDrawable(value);
            }
        } else if (cancelPotentialWork(data, imageView)) {
            final ImageWorker$BitmapWorkerTask task = new ImageWorker$BitmapWorkerTask(this, imageView);
            // The placeholder carries the task so later calls on this view can find it.
            final ImageWorker$AsyncDrawable asyncDrawable = new ImageWorker$AsyncDrawable(resources, loadingBitmap, task);

            imageView.setImageMatrix(null);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageDrawable(asyncDrawable);

            // decodeBitmap reads these as params[0], the item, and params[1], the large flag.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data, large);
        }
    }

    /**
     * Returns true if the current work has been canceled or if there was no
     * work in progress on this image view. Returns false if the work in progress
     * deals with the same data. The work is not stopped in that case.
     */
    public static boolean cancelPotentialWork(GalleryItem data, ImageView imageView) {
        final ImageWorker$BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final GalleryItem bitmapData = bitmapWorkerTask.item;
            // item is set only in decodeBitmap, so a task still waiting to run has a null item and
            // never counts as the same work.
            if (bitmapData == null || !bitmapData.equals(data)) {
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // canceled
        return true;
    }

    /**
     * @param imageView
     *            Any imageView
     * @return Retrieve the currently active work task (if any) associated with
     *         this imageView. null if there is no such task.
     */
    static ImageWorker$BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        // Also returns null when the task behind the weak reference was collected.
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();

            if (drawable instanceof ImageWorker$AsyncDrawable) {
                final ImageWorker$AsyncDrawable asyncDrawable = (ImageWorker$AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }

        return null;
    }

    /**
     * Pause or resume the background work waiting on the pause lock.
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (pauseLock) {
            this.pauseWork = pauseWork;
            // Only resuming wakes waiters; each rechecks pauseWork in its loop.
            if (!this.pauseWork) {
                pauseLock.notifyAll();
            }
        }
    }

    /**
     * Set if the {@link ImageWorker} should exit tasks early. With this value set to true, any
     * {@link ImageWorker$BitmapWorkerTask} started will skip decoding. Also resumes paused work.
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        // Wakes paused tasks so they see the new flag instead of waiting.
        this.setPauseWork(false);
    }
}
