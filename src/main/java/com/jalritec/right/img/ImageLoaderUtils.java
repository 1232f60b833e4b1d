/*
 * Decodes bitmaps from resources, streams and files at a sample size chosen from a "width*height"
 * size key, recording the source size and sample size in a BitmapCache. Each loader first decodes
 * bounds only, then sizes the real decode with calculateInSampleSize, using the screen's key when
 * none is given. File loading can also crop to the top or a centred square with a region decoder,
 * and retries with a doubled sample size after running out of memory.
 */
package com.jalritec.right.img;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoaderUtils {

  public enum CropType {
    CROP_NOTHING, // no adjust
    CROP_HEAD, // keep top of the image
    CROP_MIDDLE // keep center of image
  }

  public static class BitmapCache {
    public Bitmap bitmap;
    public int width; // width, before sample
    public int height; // height, before sample
    public int sampleSize; // samplesize
    public CropType cropType = CropType.CROP_NOTHING; // crop type
  }

  public static int getMaxDimension() {
    // Twice the known short screen side, e.g. 720 gives 1440, or 2048 while that side is unknown.
    return Variables.shortSide > 0 ? Variables.shortSide * 2 : 2048;
  }

  /**
   * Returns 1 unless both sizes and the key are usable and the width exceeds the needed width;
   * then it is the smaller of the rounded-up width and height ratios. Example: 2000x1500 with
   * "500*600" gives ceil(2000/500)=4 and ceil(1500/600)=3, so 3.
   */
  public static int calculateInSampleSize(int width, int height, String requireSizeKey) {
    int sampleSize = 1;
    if (width > 0 && height > 0 && !TextUtils.isEmpty(requireSizeKey)) {
      int neededWidth = parseWidth(requireSizeKey);
      int neededHeight = parseHeight(requireSizeKey);
      int heightSampleSize = 1;
      if (height > neededHeight && neededHeight > 0) {
        heightSampleSize = (int) Math.ceil((float) height / (float) neededHeight);
      }
      if (width > neededWidth && neededWidth > 0) {
        final int ceil = (int) Math.ceil((float) width / (float) neededWidth);
        sampleSize = Math.min(ceil, heightSampleSize);
      }
    }
    return sampleSize;
  }

  /**
   * Reads the number before '*', e.g. "480*800" gives 480; no '*' or a leading '*' gives 0, and
   * non-digits before it make Integer.valueOf throw NumberFormatException.
   */
  public static int parseWidth(String sizeKey) {
    int targetWidth = 0;
    if (!TextUtils.isEmpty(sizeKey)) {
      int seprator = sizeKey.indexOf('*');
      if (seprator > 0) {
        targetWidth = Integer.valueOf(sizeKey.substring(0, seprator));
      }
    }
    return targetWidth;
  }

  /**
   * Bounds are decoded first so the sample size is known before pixels are allocated; null
   * resources, an id of zero or less, or an exception in the real decode returns null.
   */
  public static BitmapCache loadBitmapFromResource(Resources resources, int resId, String requireSizeKey) {
    BitmapCache bitmapCache = null;
    if (resources != null && resId > 0) {
      if (TextUtils.isEmpty(requireSizeKey)) {
        requireSizeKey = getScreenSizeKey();
      }
      bitmapCache = new BitmapCache();
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeResource(resources, resId, options);
      bitmapCache.height = options.outHeight;
      bitmapCache.width = options.outWidth;
      bitmapCache.sampleSize = ImageLoaderUtils.calculateInSampleSize(options.outWidth, options.outHeight, requireSizeKey);
      final BitmapFactory.Options decodeOptions = ImageUtil.getDecodeOptions(options, false);
      decodeOptions.inSampleSize = bitmapCache.sampleSize;
      try {
        bitmapCache.bitmap = BitmapFactory.decodeResource(resources, resId, decodeOptions);
      } catch (Exception e) {
        e.printStackTrace();
        bitmapCache = null;
      }
    }
    return bitmapCache;
  }

  public static BitmapCache loadBitmapFromStream(InputStream stream, String requireSizeKey) {
    BitmapCache bitmapCache = null;
    if (stream != null) {
      if (TextUtils.isEmpty(requireSizeKey)) {
        requireSizeKey = getScreenSizeKey();
      }
      try {
        // The whole stream is read into memory because it is decoded twice and an InputStream
        // cannot in general be rewound; a read failure returns null.
        final byte[] data = ImageUtil.readBytes(stream);
        bitmapCache = new BitmapCache();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        bitmapCache.height = options.outHeight;
        bitmapCache.width = options.outWidth;
        bitmapCache.sampleSize = ImageLoaderUtils.calculateInSampleSize(options.outWidth, options.outHeight, requireSizeKey);
        final BitmapFactory.Options decodeOptions = ImageUtil.getDecodeOptions(options, false);
        decodeOptions.inSampleSize = bitmapCache.sampleSize;
        try {
          bitmapCache.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        } catch (Exception e) {
          e.printStackTrace();
          bitmapCache = null;
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return bitmapCache;
  }

  /**
   * An empty path returns null, but a missing file returns a cache whose bitmap is null.
   */
  public static BitmapCache loadBitmapFromFile(final String path, String requireSizeKey, CropType cropType) {
    BitmapCache bitmapCache = null;
    if (!TextUtils.isEmpty(path)) {
      if (TextUtils.isEmpty(requireSizeKey)) {
        requireSizeKey = getScreenSizeKey();
      }
      bitmapCache = new BitmapCache();
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(path, options);
      bitmapCache.height = options.outHeight;
      bitmapCache.width = options.outWidth;
      // 计算适当的sample size
      int sampleSize = ImageLoaderUtils.calculateInSampleSize(options.outWidth, options.outHeight, requireSizeKey);
      final BitmapFactory.Options decodeOptions = ImageUtil.getDecodeOptions(options, false);
      decodeOptions.inSampleSize = sampleSize;
      bitmapCache.sampleSize = sampleSize;

      // image needs crop
      int neededWidth = parseWidth(requireSizeKey);
      int neededHeight = parseHeight(requireSizeKey);
      // With both sides missing from the key, CROP_HEAD computes the full height and so does not
      // crop; the fallback also avoids dividing by zero.
      if (neededWidth <= 0) {
        neededWidth = bitmapCache.width;
      }
      if (neededHeight <= 0) {
        neededHeight = bitmapCache.height;
      }
      // region表示需要取出图片的那部分区域
      Rect region = new Rect(0, 0, bitmapCache.width, bitmapCache.height);
      if (cropType != CropType.CROP_NOTHING && Methods.isSdkAtLeast(10)) {
        if (cropType == CropType.CROP_HEAD) {
          // Height that gives the source width the key's aspect ratio, e.g. a 1000x3000 source
          // with "500*400" keeps rows 0 to 800.
          int targetHeight = neededHeight * bitmapCache.width / neededWidth;
          if (targetHeight < bitmapCache.height) {
            region = new Rect(0, 0, bitmapCache.width, targetHeight);
          } else {
            cropType = CropType.CROP_NOTHING;
          }
        } else if (cropType == CropType.CROP_MIDDLE) {
          // Largest centred square, e.g. 1000x600 gives the region (200, 0, 800, 600); a square
          // source has both offsets 0 and is not cropped.
          int targetSide = Math.min(bitmapCache.width, bitmapCache.height);
          int o1 = (bitmapCache.width - targetSide) / 2;
          int o2 = (bitmapCache.height - targetSide) / 2;
          if (o1 <= 0 && o2 <= 0) {
            cropType = CropType.CROP_NOTHING;
          } else {
            region = new Rect(o1, o2, o1 + targetSide, o2 + targetSide);
          }
        }
      }

      // decode bitmap
      FileInputStream fin = null;
      try {
        fin = new FileInputStream(path);
        // Up to three attempts; only an OutOfMemoryError leads to another, each doubling the
        // sample size, e.g. 2, 4, 8, and three such errors leave the bitmap null.
        for (int i = 0; i < 3; i++) {
          try {
            if (cropType != CropType.CROP_NOTHING && Methods.isSdkAtLeast(10)) {
              bitmapCache.cropType = cropType;
              try {
                BitmapRegionDecoder regionDecoder = BitmapRegionDecoder.newInstance(path, true);
                try {
                  bitmapCache.bitmap = regionDecoder.decodeRegion(region, decodeOptions);
                } finally {
                  regionDecoder.recycle();
                }
                if (bitmapCache.bitmap == null) {
                  Log.e("IMAGE_LOADER", "regionDecoder return null, try to normal decode");
                  throw new RuntimeException("decode failed");
                }
              } catch (Exception e) {
                e.printStackTrace();
                bitmapCache.cropType = CropType.CROP_NOTHING;
                bitmapCache.bitmap = BitmapFactory.decodeFileDescriptor(fin.getFD(), null, decodeOptions);
              }
            } else {
              bitmapCache.bitmap = BitmapFactory.decodeFileDescriptor(fin.getFD(), null, decodeOptions);
            }
            break;
          } catch (OutOfMemoryError e) {
            Log.e("IMAGE_LOADER", "OutOfMemoryError, try to decrease inSampleSize");
            sampleSize *= 2;
            decodeOptions.inSampleSize = sampleSize;
            bitmapCache.sampleSize = sampleSize;
          } catch (Exception e) {
            e.printStackTrace();
            bitmapCache = null;
            break;
          }
        }
      } catch (FileNotFoundException e) {
        // the cache is returned without a bitmap
      } finally {
        Methods.closeQuietly(fin);
      }
    }
    return bitmapCache;
  }

  public static String defaultSizeKey = null;
  public static String secondarySizeKey = null;

  /**
   * Doubles the keyed sample size until both sides fit getMaxDimension. Example: max 1440,
   * 4000x3000 with no key starts at 1; 4000 needs 4 (1000), and 3000/4 = 750 already fits, so 4.
   */
  public static int calculateMaxSampleSize(int width, int height, String sizeKey) {
    int sampleSize = calculateInSampleSize(width, height, sizeKey);
    int max = getMaxDimension();
    while (width / sampleSize > max) {
      sampleSize *= 2;
    }
    while (height / sampleSize > max) {
      sampleSize *= 2;
    }
    return sampleSize;
  }

  /**
   * Reads the number after '*', e.g. "480*800" gives 800; a leading '*' still yields a value, no
   * '*' gives 0, and nothing after '*' makes Integer.valueOf throw.
   */
  public static int parseHeight(final String sizeKey) {
    int targetHeight = 0;
    if (!TextUtils.isEmpty(sizeKey)) {
      int seprator = sizeKey.indexOf('*');
      if (seprator >= 0 && seprator < sizeKey.length()) {
        targetHeight = Integer.valueOf(sizeKey.substring(seprator + 1));
      }
    }
    return targetHeight;
  }

  public static String buildSizeKey(int width, int height) {
    return width + "*" + height;
  }

  public static String getScreenSizeKey() {
    // Built on first use and reused while defaultSizeKey stays set; known Variables sides take
    // priority, otherwise the display's width and height are used in that order.
    if (TextUtils.isEmpty(defaultSizeKey)) {
      if (Variables.shortSide > 0 && Variables.longSide > 0) {
        defaultSizeKey = buildSizeKey(Variables.shortSide, Variables.longSide);
      } else {
        final DisplayMetrics metrics = RenrenApplication.getInstance().getResources().getDisplayMetrics();
        final int shortSide = metrics.widthPixels;
        final int longSide = metrics.heightPixels;
        defaultSizeKey = buildSizeKey(shortSide, longSide);
      }
    }
    return defaultSizeKey;
  }

  /**
   * Decodes the whole file at sample size 1, then 2, then 3 after each OutOfMemoryError; three
   * failures leave a null bitmap with sampleSize 3. Width and height are never filled in, and any
   * other exception returns null.
   */
  public static BitmapCache decodeFileWithRetry(String path) {
    BitmapCache bitmapCache = null;
    if (!TextUtils.isEmpty(path)) {
      bitmapCache = new BitmapCache();
      final BitmapFactory.Options options = ImageUtil.getDecodeOptions(new BitmapFactory.Options(), false);
      options.inSampleSize = 1;
      bitmapCache.sampleSize = options.inSampleSize;
      for (int i = 0; i < 3; i++) {
        bitmapCache.sampleSize = options.inSampleSize;
        try {
          bitmapCache.bitmap = BitmapFactory.decodeFile(path, options);
          break;
        } catch (OutOfMemoryError e) {
          Log.e("IMAGE_LOADER", "OutOfMemoryError, try to decrease inSampleSize");
          options.inSampleSize++;
        } catch (Exception e) {
          e.printStackTrace();
          bitmapCache = null;
          break;
        }
      }
    }
    return bitmapCache;
  }

}
