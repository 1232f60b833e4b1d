/*
 * Loads images into recycling drawables from app resources, cache files, byte arrays and HTTP
 * downloads, and derives the file paths and keys the cache uses. loadImageDrawable first decodes
 * the file named by getCachedFilePath with decodeFileDrawable. With no usable file,
 * decodeHttpDrawable downloads to a temp file and renames it into the cache; if that fails,
 * downloadImageDrawable fetches the bytes into memory and decodes them with decodeBytesToDrawable.
 * Each decoder reads only the bounds first, picks a sample size from the options' size key, then
 * decodes in a retry loop: it drops inBitmap after an IllegalArgumentException and doubles the
 * sample size after an OutOfMemoryError. Reuse candidates come from the shared
 * RecyclingImageLoader.reusableBitmaps set, and failures leave as unchecked throws, either
 * ImageLoadException with a code or the original throwable passed through sneakyThrow.
 */
package com.jalritec.right.img.recycling;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.img.ImageLoaderUtils;
import com.jalritec.right.img.ImageLoaderUtils;
import com.jalritec.right.img.ImageUtil;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.utils.Methods;
import com.meltavex.library.webp.RenrenWebpJNI;
import com.jalritec.right.network.talk.utils.Md5;
import com.meltavex.newnet.BinaryHttpResponseHandler;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.http.FileDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every method is static; the nested types give the uri schemes, the load failure codes and the
 * handler used for in-memory downloads.
 */
public class RecyclingUtils {

    /**
     * Calculates the memory cache size based on a percentage of the max
     * available VM memory.
     * 
     * @param percent Percent of available app memory to use to size memory
     *            cache
     * @return Size of memory class cache in kilobytes
     */
    public static int calcMemCacheSize(float percent) {
        // Both bounds are inclusive. With a heap limit of 268435456 bytes and percent 0.25, the
        // result is Math.round(0.25 * 268435456 / 1024) = 65536 kilobytes.
        if (percent < 0.05f || percent > 0.8f) {
            throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
                    + "between 0.05 and 0.8 (inclusive)");
        }

        // Calculate the available application memory
        return Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
    }

    /**
     * Get the size in bytes of a bitmap in a BitmapDrawable.
     *
     * @param value
     * @return size in bytes
     */
    @TargetApi(12)
    public static int bitmapByteSize(RecyclingBitmapDrawable value) {
		// The bitmap is read without a null check, so value must hold one.
		Bitmap bitmap = value.getBitmap();

		// From HC-MR1 onward the bitmap reports its byte count itself
		if (Methods.isSdkAtLeast(12)) {

			// For a 100x50 ARGB_8888 bitmap the fallback below works out as 400 row bytes times 50
			// rows = 20000 bytes.
			return bitmap.getByteCount();

		}

		// Pre HC-MR1
		return bitmap.getRowBytes() * bitmap.getHeight();

    }
    
    /**
     * @param str have specific format: "123_abcdef"
     * @return 123
     */
    public static int parseLeadingInt(String str) {
    	// Null or empty input gives 0, and so does any text Integer.valueOf rejects; the exception
    	// is printed, not rethrown.
    	if (TextUtils.isEmpty(str)) {
    		return 0;
    	}
    	// Only the text before the first underscore is parsed, so "123_abc" gives 123 and "42"
    	// with no underscore gives 42. An underscore at index 0, as in "_5", makes pos 0, sends
    	// the whole string to the else branch, and yields 0.
    	int pos = str.indexOf("_");
    	if (pos > 0) {
	    	try {
	    		return Integer.valueOf(str.substring(0, pos));
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
    	} else {
    		try {
    			return Integer.valueOf(str);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	return 0;
    }

    /**
     * Try and find a bitmap to use for inBitmap in the cache.
     *
     * @param options
     * @return If a bitmap is found its returned, otherwise null is returned.
     */
    private static Bitmap findReusableBitmap(final BitmapFactory.Options options, HashSet inBitmapSet) {

        // Walks the shared reuse set and drops cleared or immutable entries on the way. It takes
        // the first bitmap whose size and config exactly match the sampled decode. A taken bitmap
        // is removed from the set so no other decode can receive it. The only caller,
        // obtainReusableBitmap, holds the set's lock during this walk.
        Bitmap reusableBitmap = null;

        // Iterate over collection looking for a Bitmap to be used with inBitmap
        for (Iterator<SoftReference<Bitmap>> iterator
                = RecyclingImageLoader.reusableBitmaps.iterator(); iterator.hasNext();) {

            final SoftReference<Bitmap> item = iterator.next();
            final Bitmap bitmap = item.get();

            if (null == bitmap || !bitmap.isMutable()) {

                // The SoftReference was processed and invalidated, or the bitmap can't be
                // reused, so remove it from the set
                iterator.remove();

            } else {

                // Check to see it the item can be used for inBitmap
                if (isBitmapSizeMatch(bitmap, options)) {

                    reusableBitmap = bitmap;

                    // Remove from the set
                    iterator.remove();

                    return reusableBitmap;

                }
            }
        }
        // Null when the walk ends without an exact match.
        return reusableBitmap;

    }
    
    
    /**
     * Gets the context's resources and passes them on, so uri must be a drawable-scheme uri whose
     * id part parses as an int.
     */
    public static Drawable decodeLocalDrawable(Context context, String uri, LoadOptions options) {
    	Log.v("IMAGE_LOADER", "decodeLocalDrawable(), uri:" + uri);
    	final Resources res = context.getResources();
    	return decodeResourceDrawable(uri, options, res);
    }


	/**
	 * Decodes a drawable resource whose id is given in the uri.
	 */
	public static Drawable decodeResourceDrawable(String uri, LoadOptions options, final Resources res) {
		Log.v("IMAGE_LOADER", "decodeRemoteDrawable(), uri:" + uri);
    	// A result of null here means neither a bitmap nor a fallback drawable was produced.
    	Drawable ret = null;
    	BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
        bmpOptions.inJustDecodeBounds = true;
        String resId = RecyclingUtils.Scheme.DRAWABLE.stripScheme(uri);	
        int id = parseLeadingInt(resId);
        // This bounds-only pass fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeResource(res, id, bmpOptions);     
        Bitmap bitmap = null;
        
        int maxAttempts = 3;
		boolean resuableEnabled = supportsBitmapReuse();
		BitmapFactory.Options decodeOptions = ImageUtil.createDecodeOptions(bmpOptions, resuableEnabled);
		// The starting sample size comes from the bounds and the size key; each OutOfMemoryError
		// below doubles it.
		decodeOptions.inSampleSize = ImageLoaderUtils.calculateInSampleSize(decodeOptions.outWidth, decodeOptions.outHeight, options.sizeKey);
        int attempts = 0;
		// Because attempts++ <= 3 is tested before the increment takes effect, the body runs at
		// most four times. Success, a null result, or an error that cannot be retried ends the
		// loop early.
		while (attempts++ <= maxAttempts) {
			// start load file
			try {
				if (resuableEnabled) {
					prepareInBitmap(decodeOptions);
				}

				bitmap = BitmapFactory.decodeResource(res, id, decodeOptions);
				// BitmapFactory returns null for a resource it cannot decode as a bitmap, such as
				// a non-bitmap drawable. The resource's own Drawable is then returned, with no
				// cache key set.
				if (bitmap == null) {
					ret = res.getDrawable(id);
				}
				break;
			} catch (IllegalArgumentException e) {
				// This can happen if decode with inBitmap dose not match all rules
				e.printStackTrace();
				
				// True only if an inBitmap was set. Retrying without it lets the decoder allocate
				// a fresh bitmap; without one, the same error would recur, so the loop stops with
				// bitmap still null.
				if (clearInBitmap(decodeOptions)) {
					Log.e("IMAGE_LOADER", "inBitmap cause exception, cancel it and retry");
					continue; // This view should be retried
				} else {
					break; // Can't retry, cancel retry
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				// Clearing the memory cache and doubling inSampleSize, for example from 2 to 4,
				// which cuts the pixel count by four, frees room before the next pass.
				RecyclingImageLoader.clearMemoryCache();
				decodeOptions.inSampleSize *= 2;
				continue;
			}
			
		}
        
        // The drawable is keyed by the full uri and records the crop type plus the decode options'
        // out size and final sample size.
        if (bitmap != null) {
        	RecyclingBitmapDrawable drawable = new RecyclingBitmapDrawable(res, bitmap);
        	drawable.setCacheKey(uri);
        	drawable.cropType = options.cropType;
        	drawable.height = decodeOptions.outHeight;
        	drawable.width = decodeOptions.outWidth;
        	drawable.inSampleSize = decodeOptions.inSampleSize;
        	ret = drawable;
        }
        
        return ret;
	}
	
	
	/**
	 * Loads the image from the local cache file, or downloads it when there is none.
	 *
	 * @param uri
	 * @param options
	 * @param handler
	 * @param listener
	 */
	public static RecyclingBitmapDrawable loadImageDrawable(String uri, LoadOptions options, Handler handler, ImageLoadingListener listener) {
		// getCachedFilePath falls back to the permanent local path, so filePath may name a file
		// that does not exist. Only a non-empty, readable file is decoded.
		String filePath = RecyclingUtils.getCachedFilePath(uri);
		File file = new File(filePath);
		RecyclingBitmapDrawable drawable = null;
		if (file.exists() && file.length() > 0 && file.canRead()) {
			try {
				String fileUri = RecyclingUtils.Scheme.FILE.wrap(filePath);
				// decodeFileDrawable keys the drawable by the file uri; it is re-keyed with the
				// original uri here.
				drawable = decodeFileDrawable(fileUri, options);
				if (drawable != null) {
					drawable.setCacheKey(uri);
				}
				RenrenLog.debug("Image exist in Image", uri + " " + filePath);
				// Returns even a null drawable, which decodeFileDrawable gives for download-only
				// options.
				return drawable;
			} catch (Throwable e) {
				e.printStackTrace();
				// Out-of-memory is rethrown; any other failure on the cached file falls through to
				// a fresh download.
				if (e instanceof OutOfMemoryError) {
					throw e;
				}
			}
		}
		
		String uriWebp = uri;
		if (options.isDownloadOnly() && isNotAnimatedGif(uri)) {
			uriWebp = uri + ".webp";
		}
		// With disk caching off nothing is downloaded here; the caller gets ImageLoadException
		// with DISK_CACHE_OFF.
		if (!options.cacheOnDisk) {
			throw new RecyclingUtils.ImageLoadException(null, RecyclingUtils.ImageLoadException.DISK_CACHE_OFF);
		}
		// not have local cache, download it
		try {
			drawable = decodeHttpDrawable(uri, options, handler, listener);
		} catch (Throwable e) {
			// when cancelled, don't need continue to load originally pic
			if (e instanceof RecyclingUtils.ImageLoadException) {
				// A cancellation and out-of-memory are passed on. Any other failure, including a
				// decode failure of the downloaded file, leads to a second try that fetches the
				// bytes into memory.
				if (((RecyclingUtils.ImageLoadException) e).errorCode == RecyclingUtils.ImageLoadException.CANCELLED) {
					throw e;
				}
			} else if (e instanceof OutOfMemoryError) {
				throw e;
			}
			// download to file failed, fetch the image binary instead
			drawable = downloadImageDrawable(uri, options, handler, listener);
		}
		return drawable;
	}


	/**
	 * A null stream gives null. Otherwise the whole stream is read into a byte array and decoded
	 * as bytes.
	 */
	public static RecyclingBitmapDrawable decodeStreamToDrawable(String uri,
			InputStream inputStream, LoadOptions options) throws IOException {
		Log.v("IMAGE_LOADER", "decodeInputStreamToDrawable(), uri:" + uri);
		if (inputStream == null) {
			return null;
		}
		byte[] bytes = ImageUtil.readBytes(inputStream);
		return decodeBytesToDrawable(uri, bytes, options);
	}
	

	public static RecyclingBitmapDrawable decodeBytesToDrawable(String uri, byte[] dataBytes, LoadOptions options) {
		Log.v("IMAGE_LOADER", "decodeBytesToDrawable(), uri:" + uri);
		RecyclingBitmapDrawable ret = null;
		// Null bytes give null. Any other input ends with a drawable or a throw, never null.
		if (dataBytes != null) {
			BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
			bmpOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(dataBytes, 0, dataBytes.length, bmpOptions);
			boolean resuableEnabled = supportsBitmapReuse();
			BitmapFactory.Options decodeOptions = ImageUtil.createDecodeOptions(bmpOptions, resuableEnabled);
			decodeOptions.inSampleSize = ImageLoaderUtils.calculateInSampleSize(decodeOptions.outWidth, decodeOptions.outHeight, options.sizeKey);

			// Keeps the latest failure, so the caller gets that failure rather than a generic
			// DECODE_FAILED when no bitmap comes out.
			Throwable exception2Throw = null;
			int maxAttempts = 3;
			Bitmap bitmap = null;
			int attempts = 0;
			while (attempts++ <= maxAttempts) {
				// start load file
				try {
					if (resuableEnabled) {
						prepareInBitmap(decodeOptions);
					}
	
					bitmap = BitmapFactory.decodeByteArray(dataBytes, 0, dataBytes.length, decodeOptions);
					break;
				} catch (IllegalArgumentException e) {
					// This can happen if decode with inBitmap dose not match all rules
					e.printStackTrace();
					exception2Throw = e;
					
					if (clearInBitmap(decodeOptions)) {
						Log.e("IMAGE_LOADER", "inBitmap cause exception, cancel it and retry");
						continue; // This view should be retried
					} else {
						break; // Can't retry, cancel retry
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					RecyclingImageLoader.clearMemoryCache();
					decodeOptions.inSampleSize *= 2;
					exception2Throw = e;
					continue;
				} catch (Exception e) {
					exception2Throw = e;
					break;
				}
				
			}

			if (bitmap != null) {
				// Built on the application's resources, because no context is passed in.
				ret = new RecyclingBitmapDrawable(RenrenApplication.getInstance().getResources(), bitmap);
				ret.setCacheKey(uri);
				ret.cropType = options.cropType;
				ret.height = decodeOptions.outHeight;
				ret.width = decodeOptions.outWidth;
				ret.inSampleSize = decodeOptions.inSampleSize;
			} else {
				if (exception2Throw != null) {
					// sneakyThrow never returns. The throw keyword only lets Java's flow analysis
					// see that this branch ends.
					throw sneakyThrow(exception2Throw);
				}
				throw new RecyclingUtils.ImageLoadException(null, RecyclingUtils.ImageLoadException.DECODE_FAILED);
			}
		}
		return ret;
	}


	public static File renameToCacheName(File target, String newName) {
		File file = null;
		// Moves a finished temp file onto the cache path for newName and returns that destination
		// File; a null or missing target gives null. getCachedFilePath prefers an existing
		// readable cache copy, so such a copy is the file deleted and replaced.
		if (target != null && target.exists()) {
			String newPath = RecyclingUtils.getCachedFilePath(newName);
			file = new File(newPath);
			file.delete();
			target.renameTo(file);
		}
		return file;
	}
	

	public static String getImageDirPath() {
		String dirStr = null;
		// External files/img is used only if it already exists and is readable and writable.
		// Internal files/img is used if it merely exists. Neither directory is created, so null
		// comes back when both are absent.
		final File dirFile = RenrenApplication.getInstance().getExternalFilesDir(null);
		if (dirFile != null) {
			File imgDir = new File(dirFile, "img");
			if (imgDir.exists() && imgDir.canRead() && imgDir.canWrite()) {
				return imgDir.getAbsolutePath();
			}
		}
		
		final File filesDir = RenrenApplication.getInstance().getFilesDir();
		if (filesDir != null) {
			File imgDir = new File(filesDir, "img");
			if (imgDir.exists()) {
				dirStr = imgDir.getAbsolutePath();
			}
		}
		return dirStr;
	}


	public static String intToString(int value) {
		String cached = null;
		cached = String.valueOf(value);
		return cached;
	}
	
	public static String buildIdKey(int id, String idStr) {
		String key;
		// Id 12 with "ab" gives "12_ab", which parseLeadingInt turns back into 12. A null or empty
		// idStr gives "12".
		if (!TextUtils.isEmpty(idStr)) {
			key = RecyclingUtils.intToString(id) + "_" + idStr;
		} else {
			key = RecyclingUtils.intToString(id);
		}
		return key;
	}
	
	public static String buildCacheKey(String uri, LoadOptions options) {
		// The uri, size key and crop type are joined with '*', so the same uri at different sizes
		// or crops gets separate keys.
		StringBuilder sb = new StringBuilder(uri).append("*").append(options.sizeKey).append("*").append(options.cropType);
		return sb.toString();
	}
	
    /**
     * Validate the bitmap which has the same width and height with target, 
     * and the same {@link Bitmap.Config}.
     */
    private static boolean isBitmapSizeMatch(Bitmap bitmap, BitmapFactory.Options options) {
    	// The target size uses integer division, so 1000x750 at sample 4 needs exactly 250x187
    	// with the same config. inSampleSize must be nonzero.
    	int width = options.outWidth / options.inSampleSize;
    	int height = options.outHeight / options.inSampleSize;
    	return bitmap.getWidth() == width
                && bitmap.getHeight() == height
                && bitmap.getConfig() == options.inPreferredConfig;
    }
    
    @TargetApi(11)
    private static boolean clearInBitmap(BitmapFactory.Options options) {
    	// True only when an inBitmap was dropped; the decode loops take that as leave to retry.
    	boolean result = false;
        if (options.inBitmap != null) {
        	options.inBitmap = null;
            result = true;
        }
        return result;
    }

    /**
     * Try and find a bitmap to use for inBitmap on kitkat.
     *
     * @param options
     * @param inBitmapSet
     * @return If a Bitmap is found its recycling and returned, otherwise null is returned.
     */
    @TargetApi(19)
    private static Bitmap findReusableBitmapReconfigure(final BitmapFactory.Options options, HashSet inBitmapSet) {

        // An exact match is taken at once. Otherwise the bitmap with the smallest spare
        // allocation, between 0 and 99999 bytes over the needed size, is reconfigured in place to
        // the target size and config. Cleared or immutable entries are removed during the walk.
        Iterator<SoftReference<Bitmap>> iterator = RecyclingImageLoader.reusableBitmaps.iterator();
        Bitmap item;
        Bitmap target = null;
        int targetWidth = options.outWidth / options.inSampleSize;
        int targetHeight = options.outHeight / options.inSampleSize;
        Bitmap.Config targetConfig = options.inPreferredConfig;
        int targetSize = ImageUtil.getBitmapByteCount(targetWidth, targetHeight, targetConfig);
        SoftReference<Bitmap> targetRef = null;
        // Holds the smallest spare byte count seen so far; Integer.MAX_VALUE means no candidate
        // yet.
        int diemSize = Integer.MAX_VALUE;
        int itemSize = 0;
        // Iterate over collection looking for a Bitmap to be used with inBitmap
        while (iterator.hasNext()) {

            final SoftReference<Bitmap> ref = iterator.next();
            item = ref.get();

            if (null == item || !item.isMutable()) {
            	// The SoftReference was processed and invalidated so remove it from the set
                // for later GC
                iterator.remove();
            } else {
            	// Check to see it the item can be used for inBitmap
                if (isBitmapSizeMatch(item, options)) {
                	target = item;
                    // Remove from the available set
                    iterator.remove();
                    break;
                }
                // With a target of 187000 bytes, an allocation of 200000 leaves 13000 spare and
                // qualifies. An allocation of 150000 gives a negative value and is skipped.
                itemSize = item.getAllocationByteCount();
                itemSize -= targetSize;
                // Avoid add much bitmap to reconfigure
                if (itemSize < 0 || itemSize >= 100000) {
                	continue;
                }
                if (itemSize < diemSize) {
                	diemSize = itemSize;
                	targetRef = ref;
                }
            }
        }
        
        // A reference cleared since the scan, or a failed reconfigure, lands in the catch and
        // yields null. Either way the chosen reference leaves the passed set, which in the shown
        // caller is reusableBitmaps itself.
        if (target == null && targetRef != null) {
        	try {
            	target = targetRef.get();
            	target.reconfigure(targetWidth, targetHeight, targetConfig);
			} catch (Exception e) {
				target = null;
				e.printStackTrace();
			}
			inBitmapSet.remove(targetRef);
		}

        return target;

    }

	public static Drawable decodeLocalUri(String uri, LoadOptions options) {
		// Uses the application instance as the context.
		return decodeLocalDrawable(RenrenApplication.getInstance(), uri, options);
	}

    
    private static RecyclingBitmapDrawable decodeHttpDrawable(String uri, LoadOptions options,
    		Handler handler, ImageLoadingListener listener) {
    	Log.v("IMAGE_LOADER", "decodeHttpToDrawable(), uri:" + uri);
    	// The temp name includes the current time in milliseconds, so each call writes its own
    	// file; the delete only matters if that name already exists.
    	File tempFile = new File(RecyclingUtils.getTempFilePath(uri));
    	if (tempFile.exists()) {
    		tempFile.delete();
    	}
    	
    	// The callbacks record the outcome here, and the value is read once downloadFile returns.
    	final AtomicBoolean networkCallSuccess = new AtomicBoolean(false);
    	String uriWebp = uri;
    	// For download-only requests, any uri without ".gif." is fetched with ".webp" appended.
    	// The stored file still gets the plain uri's cache name.
    	if (options.isDownloadOnly() && isNotAnimatedGif(uri)) {
    		uriWebp = uri + ".webp";
    	}
    	// Progress goes to the listener, and getUiHandler hands the caller's handler to the
    	// download library.
    	FileHttpResponseHandler httpResponse = new FileHttpResponseHandler() {
    		@Override
    		public void onSuccess(Object file) {
    			networkCallSuccess.set(true);
    		}
    					
    		@Override
    		public void onProgress(int bytesWritten, int totalSize) {
    			if (listener != null) {
    				listener.onProgress(bytesWritten, totalSize);
    			}
    		}
    					
    		@Override
    		public void onFailure(Throwable error, Object content) {
    			networkCallSuccess.set(false);
    		}

    		@Override
    		public Handler getUiHandler() {
    			return handler;
    		}
    	};
    	FileDownloader.downloadFile(uriWebp, tempFile.getAbsolutePath(), httpResponse);
    	if (tempFile.exists() && networkCallSuccess.get()) {
    		// The temp file moves to the uri's cache path. For download-only options nothing is
    		// decoded and null is returned once the file is stored.
    		File newFile = RecyclingUtils.renameToCacheName(tempFile, uri);
    		RecyclingBitmapDrawable result = null;
    		Throwable throwable = null;
    		if (!options.isDownloadOnly()) {
    			try {
    				result = decodeFileDrawable(RecyclingUtils.Scheme.FILE.wrap(newFile.getAbsolutePath()), options);
    			} catch (Throwable e) {
    				e.printStackTrace();
    				throwable = e;
    			}
    			if (result != null) {
    				result.setCacheKey(uri);
    			} else if (throwable != null) {
    				// A decode failure of the stored file is rethrown unchanged. loadImageDrawable
    				// answers it with an in-memory fetch, unless it is out-of-memory.
    				throw sneakyThrow(throwable);
    			}
    		}
    		return result;
    	} else {
    		tempFile.delete();
    		// The download failed or left no file, so the temp file is removed. The handler's
    		// recorded error is thrown, or CANCELLED if there is none, and loadImageDrawable
    		// passes CANCELLED on without a second attempt.
    		Throwable throwable = httpResponse.getError();
    		if (throwable == null) {
    			throwable = new RecyclingUtils.ImageLoadException(null, RecyclingUtils.ImageLoadException.CANCELLED);
    		}
    		throw sneakyThrow(throwable);
    	}
    }
    
    protected static InputStream openContentStream(String uri) throws FileNotFoundException {
		final Context context = RenrenApplication.getInstance();
        // Opens the uri through the application's ContentResolver; a missing target surfaces as
        // FileNotFoundException.
        ContentResolver res = context.getContentResolver();
        return res.openInputStream(Uri.parse(uri));
	}
    
    /**
     * @see android.graphics.BitmapFactory.Options#inBitmap
     * @param inOptions
     */
    @TargetApi(11)
    private static void prepareInBitmap(BitmapFactory.Options inOptions) {
    	// Decoding into a reused bitmap needs a mutable result, so inMutable is set unless the
    	// options are purgeable. On a retry after clearInBitmap, the failed candidate has already
    	// left the set, so a different one may be picked. If none is found, inBitmap stays as it
    	// was.
    	if (!inOptions.inPurgeable) {
    		inOptions.inMutable = true;
    	}
    	
    	Bitmap bitmapToUse = obtainReusableBitmap(inOptions);
    	if (bitmapToUse != null) {
    		Log.d("IMAGE_LOADER", "Found bitmap to use for inBitmap");
    		inOptions.inBitmap = bitmapToUse;
        }

    }


	public static boolean supportsBitmapReuse() {
	    // Bitmaps are reused through inBitmap only from KitKat on
		return Methods.isSdkAtLeast(19);
	}
    
    private static Bitmap obtainReusableBitmap(BitmapFactory.Options inOptions) {
		// Both bounds must be positive to size a match. The search holds the set's monitor so two
		// callers cannot take the same bitmap. From API 19 a close-enough bitmap can be
		// reconfigured; below that, only exact matches count.
		if (inOptions.outHeight > 0 && inOptions.outWidth > 0) {
			Bitmap bitmapToUse = null;
			synchronized (RecyclingImageLoader.reusableBitmaps) {
				if (!RecyclingImageLoader.reusableBitmaps.isEmpty()) {
					if (Methods.isSdkAtLeast(19)) {
						bitmapToUse = findReusableBitmapReconfigure(inOptions, RecyclingImageLoader.reusableBitmaps);
					} else {
						bitmapToUse = findReusableBitmap(inOptions, RecyclingImageLoader.reusableBitmaps);
					}
				}
			}
			return bitmapToUse;
		}
		return null;
	}

    /**
     * Decodes a local image file, cropping or sampling it as the load options ask.
     *
     * @param url
     * @param options
     */
    public static RecyclingBitmapDrawable decodeFileDrawable(String url, LoadOptions options) {
    	Log.v("IMAGE_LOADER", "decodeFileToDrawable(), uri:" + url);
    	RecyclingBitmapDrawable ret = null;
    	FileInputStream fis = null;
    	String fileName = RecyclingUtils.Scheme.FILE.stripScheme(url);
    	if (TextUtils.isEmpty(fileName)) {
    		throw sneakyThrow(new Exception("unknown"));
    	}
    	if (options.isDownloadOnly()) {
			return ret;
		}
    	
		ImageLoaderUtils.CropType cropType = options.cropType;

		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inJustDecodeBounds = true;
		File webpFile = new File(fileName);
		// This check picks the native WebP decoder or BitmapFactory, and the bounds pass, crop and
		// full decode all follow that choice.
		boolean isFileWebp = Methods.decodeWebpFile(webpFile);
		if (isFileWebp) {
			RenrenWebpJNI.decodeFile(webpFile, decodeOptions, null);
		} else {
			BitmapFactory.decodeFile(fileName, decodeOptions);
		}
		
		int realWidth = decodeOptions.outWidth;
		int realHeight = decodeOptions.outHeight;
		// calculateInSampleSize gives the default sample size. calculateMaxSampleSize replaces it
		// for an uncropped decode with a non-default size, and it is also the minimum after a
		// failed region decode.
		int simpleSize = ImageLoaderUtils.calculateInSampleSize(decodeOptions.outWidth, decodeOptions.outHeight, options.sizeKey);
		int currSampleSize = ImageLoaderUtils.calculateMaxSampleSize(decodeOptions.outWidth, decodeOptions.outHeight, options.sizeKey);
		int sampleSize = simpleSize;

		boolean resuableEnabled = supportsBitmapReuse();
		
		decodeOptions = ImageUtil.createDecodeOptions(decodeOptions, resuableEnabled);
		decodeOptions.inSampleSize = simpleSize;
		
		int reqWidth = ImageLoaderUtils.parseWidth(options.sizeKey);
		int reqHeight = ImageLoaderUtils.parseHeight(options.sizeKey);
		// A size key without a positive width or height falls back to the image's own dimension.
		reqWidth = reqWidth > 0 ? reqWidth : realWidth;
		reqHeight = reqHeight > 0 ? reqHeight : realHeight;

		int cropTop = 0;
		int cropLeft = 0;
		int cropBootom = 0;
		int cropRight = 0;

		// The crop starts as the whole image and is narrowed only where the crop type applies.
		Rect crop = new Rect(0, 0, realWidth, realHeight);
		if (cropType != ImageLoaderUtils.CropType.CROP_NOTHING && Methods.isSdkAtLeast(10)) {
			if (cropType == ImageLoaderUtils.CropType.CROP_HEAD) {
				cropTop = 0;
				cropLeft = 0;
				// CROP_HEAD keeps the full width and cuts to the requested aspect from the top. A
				// 1000x3000 image with a 200x300 request gives bottom 300*1000/200 = 1500. If the
				// bottom reaches the full height, the whole image is decoded as CROP_NOTHING.
				cropBootom = reqHeight * realWidth / reqWidth;
				cropRight = realWidth;
				if (cropBootom < realHeight) {
					crop = new Rect(cropLeft, cropTop, cropRight, cropBootom); // crop.left,
                    // crop.top,
                    // crop.right,
                    // crop.bottom
				} else {
					cropType = ImageLoaderUtils.CropType.CROP_NOTHING;
				}
			} else if (cropType == ImageLoaderUtils.CropType.CROP_MIDDLE) {
				// CROP_MIDDLE cuts the centred square: 1200x800 gives side 800, left 200 and top
				// 0, so the rect is (200,0,1000,800). A square image has no offset and is decoded
				// whole as CROP_NOTHING.
				int smallSzie = Math.min(realWidth, realHeight);
				cropTop = (realHeight - smallSzie) / 2;
				cropLeft = (realWidth - smallSzie) / 2;
				cropRight = cropLeft + smallSzie;
				cropBootom = cropTop + smallSzie;
				if (cropLeft > 0 || cropTop > 0) {
					crop = new Rect(cropLeft, cropTop, cropRight, cropBootom); // crop.left,
                    // crop.top,
                    // crop.right,
                    // crop.bottom
				} else {
					cropType = ImageLoaderUtils.CropType.CROP_NOTHING;
				}
			}
		} else {
			// Without a crop, or below API 10, a non-default size uses the max sample size instead
			// of the default.
			if (!options.isSizeDefault()) {
				decodeOptions.inSampleSize = currSampleSize;
				sampleSize = currSampleSize; // Now use currSampleSize as sampleSize
			}
		}

		
		Throwable exception2Throw = null;
		int maxAttempts = 3;
		Bitmap bitmap = null;
		int attempts = 0;
		try {
			// One stream is opened for all passes and closed in finally. Only the non-WebP full
			// decodes read it, through its file descriptor; the region and WebP decoders open the
			// file by path.
			fis = new FileInputStream(fileName);
			// There are at most four passes, as in the other decoders, and each one first offers a
			// reusable bitmap.
			while (attempts++ <= maxAttempts) {
				// start load file
				if (resuableEnabled) {
					prepareInBitmap(decodeOptions);
				}
				try {
					if (isFileWebp) {
						if (cropType != ImageLoaderUtils.CropType.CROP_NOTHING) {
							bitmap = RenrenWebpJNI.decodeFile(webpFile, decodeOptions, crop);
						} else {
							bitmap = RenrenWebpJNI.decodeFile(webpFile, decodeOptions, null);
						}
					} else {
						if (cropType != ImageLoaderUtils.CropType.CROP_NOTHING && Methods.isSdkAtLeast(10)) {
							try {
								// The decoder is created shareable and recycled in finally,
								// whether or not decodeRegion threw. A null region result becomes
								// an IOException so that it takes the same fallback.
								BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(fileName, true);
								try {
									bitmap = decoder.decodeRegion(crop, decodeOptions);
								} finally {
									decoder.recycle();
								}
								if (bitmap == null) {
									throw new IOException("decodeRegion failed, return null");
								}
							} catch (IOException e) {
								e.printStackTrace();
								// On fallback to a full decode, the crop type is cleared so the
								// drawable reports no crop, and the sample size is raised to at
								// least currSampleSize.
								cropType = ImageLoaderUtils.CropType.CROP_NOTHING;
								if (sampleSize < currSampleSize) {
									sampleSize = currSampleSize;
									decodeOptions.inSampleSize = currSampleSize;
								}
								bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, decodeOptions);
							}
						} else {
							bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, decodeOptions);
						}
					}

					// For progressive loads a non-WebP bitmap goes through ImageUtil.adjustBitmap,
					// which may replace it.
					if (options.progressive && !isFileWebp) {
						bitmap = ImageUtil.adjustBitmap(fileName, bitmap);
					}

					// A null bitmap with no exception deletes the file, so a later
					// loadImageDrawable finds no cache file and downloads again. This method then
					// throws DECODE_FAILED, or any earlier recorded error.
					if (bitmap == null) {
						// file may broken
						try {
							webpFile.delete();
						} catch (Exception e) {
						}
					}
					break;
				} catch (IllegalArgumentException e) {
					// This can happen if decode with inBitmap dose not match all rules
					e.printStackTrace();
					exception2Throw = e;
					
					if (clearInBitmap(decodeOptions)) {
						Log.e("IMAGE_LOADER", "inBitmap cause exception, cancel it and retry");
						continue; // This view should be retried
					} else {
						break; // Can't retry, cancel retry
					}
				} catch (OutOfMemoryError e) {
					Log.e("IMAGE_LOADER", "OutOfMemoryError, try to decrease inSampleSize");
					// The doubling goes through sampleSize so the value stored on the drawable is
					// the one used: 2, then 4, then 8 over repeated errors.
					RecyclingImageLoader.clearMemoryCache();
					sampleSize *= 2;
					decodeOptions.inSampleSize = sampleSize;
					exception2Throw = e;
					continue;
				} catch (Exception e) {
					Log.e("IMAGE_LOADER", "decodeFileToDrawable - " + e);
					exception2Throw = e;
					break;
				}
				
			}
		} catch (FileNotFoundException e) {
			// Opening the stream failed, so no pass ran; the error is rethrown below.
			e.printStackTrace();
			exception2Throw = e;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Width and height here are the full image size from the bounds pass, and inSampleSize is
		// the final tracked sampleSize. The key is the file url.
		if (bitmap != null) {
			ret = new RecyclingBitmapDrawable(RenrenApplication.getInstance().getResources(), bitmap);
			ret.setCacheKey(url);
			ret.cropType = cropType;
			ret.height = realHeight;
			ret.width = realWidth;
			ret.inSampleSize = sampleSize;
		} else {
			if (exception2Throw != null) {
				throw sneakyThrow(exception2Throw);
			}
			throw new RecyclingUtils.ImageLoadException(null, RecyclingUtils.ImageLoadException.DECODE_FAILED);
		}
		return ret;
	}
    

    private static RecyclingBitmapDrawable downloadImageDrawable(String uri, LoadOptions options, Handler handler,
			ImageLoadingListener listener) {
		// Uses the same ".webp" rule as decodeHttpDrawable, and no cache file is written. The
		// handler decodes inside parseResponse, and its fields are read as soon as fetchBinary
		// returns.
		String uriWebp = uri;
    	if (options.isDownloadOnly() && isNotAnimatedGif(uri)) {
    		uriWebp = uri + ".webp";
    	}
    	RecyclingUtils.ImageBinaryDownloadResponse binaryHandler = new RecyclingUtils.ImageBinaryDownloadResponse(listener, handler, uri, options);
		FileDownloader.fetchBinary(uriWebp, binaryHandler);
		RecyclingBitmapDrawable result = binaryHandler.drawable;
		// With no drawable, the recorded download or decode error is thrown, or CANCELLED if none
		// was recorded.
		if (result == null) {
			Throwable throwable = binaryHandler.error;
    		if (throwable == null) {
    			throwable = new RecyclingUtils.ImageLoadException(null, RecyclingUtils.ImageLoadException.CANCELLED);
    		}
    		throw sneakyThrow(throwable);
		}
		return result;
	}
    
    /**
     * @param uri The URI of the photo to open
     * @return an input stream of the contact photo
     */
    protected static InputStream openContactPhotoStream(String uri) {
        ContentResolver res =  RenrenApplication.getInstance().getContentResolver();
        // The platform call returns null when the contact has no photo, so the caller gets null in
        // that case.
        return ContactsContract.Contacts.openContactPhotoInputStream(res, Uri.parse(uri));
    }
    
    protected static InputStream openAssetStream(String uri) throws IOException {
        String path = RecyclingUtils.Scheme.ASSETS.stripScheme(uri);
        return RenrenApplication.getInstance().getAssets().open(path);
    }

    public static boolean isLocalFileCached(String uri) {
        // Checks only the permanent location, and getLocalFilePath may create its img directory on
        // the way. Copies in the cache directories are not counted.
        final String tempImagePath = getLocalFilePath(uri);
        final File tempFile = new File(tempImagePath);
        return tempFile.exists();
    }

    /**
     * For files that will be permanent, kept in the files dir.
     * @param uri
     * @return
     */
    public static String getLocalFilePath(String uri) {
        // The file name is Md5.toMD5 of the lowercased, trimmed uri, so uris that differ only in
        // case or surrounding spaces share one file. External files/img is created if needed,
        // internal files/img is the fallback, and null comes only when neither can be made.
        String fileName = Md5.toMD5(uri.toLowerCase().trim());
        File dirFile = RenrenApplication.getInstance().getExternalFilesDir(null);
        if (dirFile != null) {
            File dir = new File(dirFile, "img");
            if (dir.exists() || dir.mkdirs()) {
                File file = new File(dir, fileName);
                return file.getAbsolutePath();
            }
        }
        
        dirFile = RenrenApplication.getInstance().getFilesDir();
        if (dirFile != null){
            File dir = new File(dirFile, "img");
            if (dir.exists() || dir.mkdirs()){
                File file = new File(dir, fileName);
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    protected static String getCachedFilePath(String uri) {
        // Looks for an existing readable file in external cache/img, then internal cache/img.
        // Otherwise it returns the permanent path even if no file is there, and it never creates
        // the cache directories.
        String fileName = Md5.toMD5(uri.toLowerCase().trim());
        File cacheDir = RenrenApplication.getInstance().getExternalCacheDir();
        if (cacheDir != null) {
            File dir = new File(cacheDir, "img");
            if (dir.exists()) {
                File file = new File(dir, fileName);
                if (file.exists() && file.canRead()) {
                    return file.getAbsolutePath();
                }
            }
        }
        cacheDir = RenrenApplication.getInstance().getCacheDir();
        if (cacheDir != null) {
            File dir = new File(cacheDir, "img");
            if (dir.exists()) {
                File file = new File(dir, fileName);
                if (file.exists() && file.canRead()) {
                    return file.getAbsolutePath();
                }
            }
        }
        
        return getLocalFilePath(uri);
    }
    
    public static String getTempFilePath(String uri) {
    	 // Uses external files/img, else internal cache/img, creating either one if absent. Names
    	 // are temp_<millis>_<hash>, so downloads of one uri in different milliseconds do not
    	 // collide.
    	 File dirFile = RenrenApplication.getInstance().getExternalFilesDir(null);
         if (dirFile != null) {
        	 File dir = new File(dirFile, "img");
        	 if (dir.exists() || dir.mkdirs()) {
        		 File file = new File(dir, "temp_" + System.currentTimeMillis() + "_" + Md5.toMD5(uri.toLowerCase().trim()));
        		 return file.getAbsolutePath();
        	 }
         }
         dirFile = RenrenApplication.getInstance().getCacheDir();
         if (dirFile != null) {
        	 File dir = new File(dirFile, "img");
        	 if (dir.exists() || dir.mkdirs()){
        		 File file = new File(dir, "temp_" + System.currentTimeMillis() + "_" + Md5.toMD5(uri.toLowerCase().trim()));
        		 return file.getAbsolutePath();
        	 }
         }
         return null;
    }

    public static boolean isNotAnimatedGif(String uri) {
		// True for null or empty uris and for uris without ".gif." after the first character,
		// ignoring case. "a.GIF.jpg" gives false, "a.gif" gives true, and a match at index 0
		// counts as absent.
		return TextUtils.isEmpty(uri) || uri.toLowerCase().indexOf(".gif.") <= 0;
	}

    /**
     * Throws any throwable, checked or not, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable, checked included, is thrown unchanged and
        // callers need no throws clause. The declared RuntimeException return lets callers write
        // "throw sneakyThrow(e)".
        throw (T) thrown;
    }

    /** The uri schemes the loader reads from; a bare absolute path counts as a file. */
    public static enum Scheme {
        /**
         * parse tries the constants in declaration order. HTTP does not catch https uris because
         * its prefix ends in "://". UNKNOWN is never matched by prefix; it is only the fallback.
         */
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"), UNKNOWN("");

        private final String scheme;
        private final String uriPrefix;

        Scheme(String scheme) {
            this.scheme = scheme;
            this.uriPrefix = scheme + "://";
        }

        public static Scheme parse(String uri) {
            if (uri != null) {
                for (Scheme s : values()) {
                    if (s != UNKNOWN && s.belongsTo(uri)) {
                        return s;
                    }
                }
                if (uri.startsWith("/")) {
                    return FILE;
                }
            }
            return UNKNOWN;
        }

        private boolean belongsTo(String uri) {
            // Locale.US keeps lowercasing stable in locales such as Turkish, where 'I' would not
            // become 'i'.
            return uri.toLowerCase(java.util.Locale.US).startsWith(uriPrefix);
        }

        /** "path" becomes "scheme://path". */
        public String wrap(String path) {
            return uriPrefix + path;
        }

        /** "scheme://path" becomes "path"; a uri of another form is returned as it is. */
        public String stripScheme(String uri) {
            if (uri != null && belongsTo(uri)) {
                return uri.substring(uriPrefix.length());
            }
            return uri;
        }
    }

    /** Why a load ended without an image. */
    public static class ImageLoadException extends RuntimeException {
        /**
         * errorCode says why loading stopped. CANCELLED is the code loadImageDrawable rethrows
         * without a fallback.
         */
        public static final int CANCELLED = 1;
        public static final int DECODE_FAILED = 2;
        public static final int DISK_CACHE_OFF = 3;

        /**
         * kind is a separate classification; it stays KIND_UNKNOWN unless the three-argument
         * constructor sets it.
         */
        public static final int KIND_UNKNOWN = 0;
        public static final int KIND_NETWORK_DENIED = 1;
        public static final int KIND_DOWNLOAD_DENIED = 2;

        public final int errorCode;
        public int kind = KIND_UNKNOWN;

        public ImageLoadException(Throwable cause, int errorCode) {
            // The message carries only the numeric code, and cause may be null, as every use in
            // this file passes.
            super("image load failed, code " + errorCode, cause);
            this.errorCode = errorCode;
        }

        public ImageLoadException(Throwable cause, int errorCode, int kind) {
            this(cause, errorCode);
            this.kind = kind;
        }
    }

    /**
     * Fetches an image into memory (no cache file) and decodes it. FileDownloader.fetchBinary runs
     * on the calling thread, so drawable or error is set when it returns.
     */
    public static class ImageBinaryDownloadResponse extends BinaryHttpResponseHandler {
        final ImageLoadingListener listener;
        final Handler handler;
        final String uri;
        final LoadOptions options;
        /**
         * When parseResponse runs, it sets exactly one of drawable or error; if it never runs,
         * both stay null.
         */
        public RecyclingBitmapDrawable drawable;
        public Throwable error;

        public ImageBinaryDownloadResponse(ImageLoadingListener listener, Handler handler, String uri, LoadOptions options) {
            this.listener = listener;
            this.handler = handler;
            this.uri = uri;
            this.options = options;
        }

        @Override
        protected Object parseResponse(int statusCode, org.apache.http.HttpEntity entity) {
            // readEntityBytes comes from the base handler, and null bytes are reported as
            // DECODE_FAILED. Decoding happens during response parsing, on the thread running the
            // fetch.
            byte[] bytes = readEntityBytes(statusCode, entity);
            if (bytes == null) {
                error = new ImageLoadException(null, ImageLoadException.DECODE_FAILED);
                return null;
            }
            try {
                drawable = decodeBytesToDrawable(uri, bytes, options);
            } catch (Throwable e) {
                error = e;
            }
            // The raw bytes go back to the base handler as the parsed result; the image reaches
            // the caller only through the drawable field.
            return bytes;
        }

        @Override
        public void onProgress(int progress, int total) {
            // Progress is forwarded only when a listener was given.
            if (listener != null) {
                listener.onProgress(progress, total);
            }
        }
    }

}
