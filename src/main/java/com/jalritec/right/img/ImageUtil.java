/*
 * Decodes image files in two passes: readBounds reads only the size, computeSampleSize picks a
 * power-of-two subsample from it, and decodeWithSample decodes with that sample, doubling it when
 * memory runs out. The loadBitmap and decode variants differ only in the target size (screen
 * share, upload limit, thumbnail, pixel budget or crop fill) and in what follows the decode: EXIF
 * rotation through rotateBitmap, mirroring, or an exact resize. Each transform recycles its input
 * whenever it returns a new bitmap, so callers must use only the returned one. The remaining
 * helpers estimate bitmap memory, read streams into bytes, and compress bitmaps to JPEG or PNG
 * bytes or files.
 */
package com.jalritec.right.img;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers shared by the image loaders, the gallery and the upload screens: bounds-first
 * sampled decoding, EXIF orientation, resizing, compression and byte conversion.
 */
public class ImageUtil {

    /** Longest side (px) of an image prepared for upload. */
    public static final int UPLOAD_MAX_SIDE = 1280;
    /** JPEG quality of uploaded images. */
    public static final int UPLOAD_QUALITY = 85;

    /** Size and orientation of an image file, read without decoding its pixels. */
    public static class ImageInfo {
        /**
         * Width and height stay 0 for a null path, and are -1 when BitmapFactory cannot read the
         * file.
         */
        public int width;
        public int height;
        /**
         * 0, 90, 180 or 270, from readDegree.
         */
        public int degree;
        public String mimeType;
    }

    private ImageUtil() {
    }

    /**
     * Options for the real decode after a bounds pass: keeps the bounds (outWidth/outHeight), the
     * sample size and the config; mutable when the bitmap may serve as inBitmap later.
     */
    public static BitmapFactory.Options createDecodeOptions(BitmapFactory.Options bounds, boolean reusable) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (bounds != null) {
            options.outWidth = bounds.outWidth;
            options.outHeight = bounds.outHeight;
            options.outMimeType = bounds.outMimeType;
            // Keeps the sample at least 1, so doubling it after an OutOfMemoryError in
            // decodeWithSample actually grows it (0 would stay 0).
            options.inSampleSize = Math.max(1, bounds.inSampleSize);
            if (bounds.inPreferredConfig != null) {
                options.inPreferredConfig = bounds.inPreferredConfig;
            }
        }
        options.inJustDecodeBounds = false;
        // Only mutable bitmaps can serve later as inBitmap targets.
        options.inMutable = reusable;
        return options;
    }

    /**
     * Gives the same result as createDecodeOptions.
     */
    public static BitmapFactory.Options getDecodeOptions(BitmapFactory.Options bounds, boolean reusable) {
        return createDecodeOptions(bounds, reusable);
    }

    /** Power of two that brings width x height within reqWidth x reqHeight (0 means no limit). */
    public static int computeSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        if (width <= 0 || height <= 0) {
            return sample;
        }
        // Doubles while a limited side would still reach its limit after one more halving, so each
        // limited side ends below twice its limit. Example: 4000x3000 with a 1000x1000 limit goes
        // 1 → 2 → 4 and stops, because 4000/8 = 500 and 3000/8 = 375; the decode is 1000x750. A
        // limit of 0 or less ignores that side.
        while ((reqWidth > 0 && width / (sample * 2) >= reqWidth) || (reqHeight > 0 && height / (sample * 2) >= reqHeight)) {
            sample *= 2;
        }
        return sample;
    }

    private static BitmapFactory.Options readBounds(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // When the file cannot be decoded, BitmapFactory sets outWidth and outHeight to -1, which
        // callers test with <= 0.
        BitmapFactory.decodeFile(path, bounds);
        return bounds;
    }

    private static Bitmap decodeWithSample(String path, int sample, Bitmap.Config config) {
        BitmapFactory.Options bounds = readBounds(path);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = createDecodeOptions(bounds, false);
        // The caller's sample overrides the one copied from the bounds pass, which was never set
        // there.
        options.inSampleSize = Math.max(1, sample);
        if (config != null) {
            options.inPreferredConfig = config;
        }
        // Tries at most three times, doubling the sample after each OutOfMemoryError (for example
        // 2, 4, 8), then gives up with null. A null from decodeFile itself is returned at once.
        for (int attempt = 0; attempt < 3; attempt++) {
            try {
                return BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e) {
                options.inSampleSize *= 2;
            }
        }
        return null;
    }

    private static int screenLongSide() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int side = Math.max(dm.widthPixels, dm.heightPixels);
        // Falls back to UPLOAD_MAX_SIDE when the system metrics report no size.
        return side > 0 ? side : UPLOAD_MAX_SIDE;
    }

    /** Decodes a file sampled down to about the screen size. */
    public static Bitmap loadBitmap(String path) {
        return loadBitmap(path, 100, false);
    }

    /**
     * Decodes a file whose longer side is brought down to percent% of the screen's longer side;
     * lowMemory decodes with RGB_565.
     */
    public static Bitmap loadBitmap(String path, int percent, boolean lowMemory) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        // percent is raised to at least 1; for a 1920 px screen and percent 50, the limit is 960
        // px on both sides. This variant does not apply EXIF rotation.
        int maxSide = Math.max(1, screenLongSide() * Math.max(1, percent) / 100);
        BitmapFactory.Options bounds = readBounds(path);
        int sample = computeSampleSize(bounds.outWidth, bounds.outHeight, maxSide, maxSide);
        return decodeWithSample(path, sample, lowMemory ? Bitmap.Config.RGB_565 : null);
    }

    /** Decodes a file for upload, at most UPLOAD_MAX_SIDE on its longer side, turned upright. */
    public static Bitmap loadBitmap(String path, ImageInfo info) {
        if (info == null) {
            info = readImageInfo(path);
        }
        // The limit is square, so the sample can be computed before rotation. Example: 4000x3000
        // gets sample 2, decodes at 2000x1500 and is scaled by 0.64 to 1280x960.
        int sample = computeSampleSize(info.width, info.height, UPLOAD_MAX_SIDE, UPLOAD_MAX_SIDE);
        Bitmap bitmap = decodeWithSample(path, sample, null);
        if (bitmap == null) {
            return null;
        }
        // Rotates before the exact resize, so the size check uses the upright dimensions.
        bitmap = rotateBitmap(bitmap, info.degree);
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > UPLOAD_MAX_SIDE) {
            float scale = UPLOAD_MAX_SIDE / (float) longSide;
            bitmap = resizeBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
        }
        return bitmap;
    }

    public static ImageInfo readImageInfo(String path) {
        ImageInfo info = new ImageInfo();
        if (path == null) {
            // A null path gives an all-zero info with a null mimeType.
            return info;
        }
        BitmapFactory.Options bounds = readBounds(path);
        info.width = bounds.outWidth;
        info.height = bounds.outHeight;
        info.mimeType = bounds.outMimeType;
        info.degree = readDegree(path);
        return info;
    }

    /** The rotation (0, 90, 180, 270) the file's EXIF orientation asks for. */
    public static int readDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Flipped and transposed orientations fall to the default and give 0.
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
            }
        } catch (Exception e) {
            // A missing or unreadable file also counts as no rotation.
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        // degree % 360 also lets 360 and -360 return the input unchanged.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may return the input itself, so the input is recycled only when a new
            // bitmap came back.
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the caller gets the unrotated input, still valid.
            return bitmap;
        }
    }

    /** Turns a bitmap decoded from path upright according to the file's EXIF orientation. */
    public static Bitmap adjustBitmap(String path, Bitmap bitmap) {
        if (bitmap == null || path == null) {
            return bitmap;
        }
        return rotateBitmap(bitmap, readDegree(path));
    }

    public static Bitmap decodeFile(String path) {
        return loadBitmap(path, 100, false);
    }

    public static Bitmap decodeBitmap(String path) {
        return decodeBitmap(path, 100, false, false);
    }

    public static Bitmap decodeBitmap(String path, int percent, boolean mirror) {
        return decodeBitmap(path, percent, mirror, false);
    }

    /** As loadBitmap(path, percent, lowMemory), mirrored left-right when mirror is set. */
    public static Bitmap decodeBitmap(String path, int percent, boolean mirror, boolean lowMemory) {
        Bitmap bitmap = loadBitmap(path, percent, lowMemory);
        if (bitmap == null || !mirror) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // A scale of -1 on x mirrors the image left to right; the recycle and OutOfMemoryError
        // rules match rotateBitmap.
        matrix.postScale(-1, 1);
        try {
            Bitmap mirrored = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (mirrored != bitmap) {
                bitmap.recycle();
            }
            return mirrored;
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
    }

    /** Decodes with a sample that keeps the image near size px and under maxPixels pixels. */
    public static Bitmap decodeSampledFile(String path, int size, int maxPixels) {
        BitmapFactory.Options bounds = readBounds(path);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = computeSampleSize(bounds.outWidth, bounds.outHeight, size, size);
        // The long product avoids int overflow. Example: size 1000 on a 4000x3000 file gives
        // sample 4 (750,000 px); with maxPixels 500,000 it doubles to 8, giving 500x375. A
        // maxPixels of 0 or less disables the budget.
        while (maxPixels > 0 && (long) (bounds.outWidth / sample) * (bounds.outHeight / sample) > maxPixels) {
            sample *= 2;
        }
        return decodeWithSample(path, sample, null);
    }

    /** Decodes and scales so the image fills width x height (centre-crop size), keeping its ratio. */
    public static Bitmap decodeScaledFile(String path, int width, int height) {
        BitmapFactory.Options bounds = readBounds(path);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        // Compares aspect ratios by cross-multiplying: true when the image is relatively narrower
        // than the target, so width is the side that must still cover it. Sampling only against
        // that side keeps the other side at least as large.
        boolean widthLimits = (long) bounds.outWidth * height <= (long) bounds.outHeight * width;
        int sample = widthLimits ? computeSampleSize(bounds.outWidth, bounds.outHeight, width, 0)
                : computeSampleSize(bounds.outWidth, bounds.outHeight, 0, height);
        Bitmap bitmap = decodeWithSample(path, sample, null);
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // The larger ratio makes both sides cover the target. Example: 3000x4000 into 300x300 is
        // sampled by 8 to 375x500, then scaled by 0.8 to 300x400.
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        // Never scales up; a bitmap already at or below the target size is returned as decoded.
        if (scale >= 1f) {
            return bitmap;
        }
        // Math.max(1, …) keeps rounding from producing a zero-sized side.
        return resizeBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)));
    }

    /** A small upright thumbnail of about size px; lowMemory decodes with RGB_565. */
    public static Bitmap decodeThumbnailFile(String path, int size, boolean lowMemory) {
        BitmapFactory.Options bounds = readBounds(path);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        Bitmap bitmap = decodeWithSample(path, computeSampleSize(bounds.outWidth, bounds.outHeight, size, size),
                lowMemory ? Bitmap.Config.RGB_565 : null);
        // Reads the EXIF data a second time to turn the thumbnail upright.
        return adjustBitmap(path, bitmap);
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        // The input is recycled when a scaled copy is returned, as in rotateBitmap.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    public static int getBitmapByteCount(int width, int height, Bitmap.Config config) {
        int bytesPerPixel;
        // A null config counts as ARGB_8888; ALPHA_8 counts 1 byte and every other config 2.
        // Example: 100x100 ARGB_8888 gives 40,000 bytes.
        if (config == Bitmap.Config.ARGB_8888 || config == null) {
            bytesPerPixel = 4;
        } else if (config == Bitmap.Config.ALPHA_8) {
            bytesPerPixel = 1;
        } else {
            bytesPerPixel = 2;
        }
        return width * height * bytesPerPixel;
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            // Copies in 8 KB chunks until end of stream; the finally block closes the stream even
            // when a read fails.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * Gives the same result as compressToBytes.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        return compressToBytes(bitmap);
    }

    /** JPEG bytes at UPLOAD_QUALITY; null for a null bitmap. */
    public static byte[] compressToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, UPLOAD_QUALITY, out);
        return out.toByteArray();
    }

    /** Writes the bitmap to path as JPEG (or PNG when png is set); true when written. */
    public static boolean saveBitmap(Bitmap bitmap, String path, boolean png) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // Creates missing parent directories first; if that fails, opening the stream fails and
        // the method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so its quality value has no effect; the result is whatever compress
            // reports.
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, png ? 100 : UPLOAD_QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // A failure on close is only logged and does not change the returned result.
                    e.printStackTrace();
                }
            }
        }
    }
}
