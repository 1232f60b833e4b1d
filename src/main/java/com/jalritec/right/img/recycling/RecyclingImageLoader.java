package com.jalritec.right.img.recycling;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Entry point of the recycling image loader: a memory cache of RecyclingBitmapDrawables keyed by
 * uri, size and crop, a pool of bitmaps for inBitmap reuse, and a small thread pool running
 * RecyclingLoadImageEngine tasks (download or decode), which report through the listener.
 */
public class RecyclingImageLoader {

	/** Bitmaps no longer shown or cached, kept for BitmapFactory.Options.inBitmap. */
	public static final HashSet<SoftReference<Bitmap>> reusableBitmaps = new HashSet<SoftReference<Bitmap>>();

	/** Sets the drawable on success and the fail image on failure. */
	public static final ImageLoadingListener defaultListener = new BaseImageLoadingListener();

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private static final LruCache<String, BitmapDrawable> memoryCache = new LruCache<String, BitmapDrawable>(
			Math.max(1024, RecyclingUtils.calcMemCacheSize(0.25f))) {
		@Override
		protected int sizeOf(String key, BitmapDrawable value) {
			Bitmap bitmap = value.getBitmap();
			if (bitmap == null) {
				return 1;
			}
			return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
		}

		@Override
		protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
			if (oldValue instanceof RecyclingBitmapDrawable) {
				((RecyclingBitmapDrawable) oldValue).setCacheReferenced(false);
			}
		}
	};

	private RecyclingImageLoader() {
	}

	public static Future loadImage(RecyclingImageView imageView, String uri, LoadOptions options,
			ImageLoadingListener listener) {
		return load(imageView, uri, options, listener);
	}

	/**
	 * Shows the cached drawable at once when there is one; otherwise shows the loading image and
	 * starts a load task. Returns the task, or null when nothing had to be loaded.
	 */
	public static Future load(RecyclingImageView imageView, String uri, LoadOptions options,
			ImageLoadingListener listener) {
		if (options == null) {
			options = new LoadOptions();
		}
		if (listener == null) {
			listener = defaultListener;
		}
		if (TextUtils.isEmpty(uri)) {
			RecyclingLoadImageEngine.removeViewKey(imageView);
			listener.onLoadFailed(uri, imageView, options,
					new FailReason(FailReason$FailType.UNKNOWN, new IllegalArgumentException("empty uri")));
			return null;
		}
		String cacheKey = RecyclingUtils.buildCacheKey(uri, options);
		listener.onLoadStart(uri, imageView, options);
		if (!options.ignoreCache && options.cacheInMemory) {
			RecyclingBitmapDrawable cached = getFromCache(cacheKey);
			if (cached != null) {
				RecyclingLoadImageEngine.removeViewKey(imageView);
				listener.onLoadSuccess(uri, imageView, options, cached, true);
				return null;
			}
		}
		if (imageView != null && options.loadingResId > 0) {
			imageView.setImageResource(options.loadingResId);
		}
		RecyclingLoadImageEngine.putViewKey(imageView, cacheKey);
		RecyclingLoadImageEngine engine = new RecyclingLoadImageEngine(imageView, uri, options, listener, cacheKey);
		return executor.submit(engine);
	}

	/**
	 * Shows drawable resId of another package (its Resources given as packageRes), falling back to
	 * options.failResId from the app's own resources when the package has no such image.
	 */
	public static void display(final RecyclingImageView imageView, final int resId, final LoadOptions options,
			final String packageName, final Resources appRes, final Resources packageRes) {
		final LoadOptions opts = options != null ? options : new LoadOptions();
		final String uri = RecyclingUtils.Scheme.DRAWABLE.wrap(RecyclingUtils.buildIdKey(resId, packageName));
		final String cacheKey = RecyclingUtils.buildCacheKey(uri, opts);
		RecyclingBitmapDrawable cached = getFromCache(cacheKey);
		if (cached != null) {
			if (imageView != null) {
				imageView.setImageDrawable(cached);
				imageView.setLoaded(true);
			}
			return;
		}
		if (imageView != null && opts.loadingResId > 0) {
			imageView.setImageResource(opts.loadingResId);
		}
		RecyclingLoadImageEngine.putViewKey(imageView, cacheKey);
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.submit(new Runnable() {
			public void run() {
				Drawable drawable = null;
				try {
					drawable = RecyclingUtils.decodeResourceDrawable(uri, opts, packageRes);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				final Drawable result = drawable;
				handler.post(new Runnable() {
					public void run() {
						if (imageView != null && !cacheKey.equals(RecyclingLoadImageEngine.getViewKey(imageView))) {
							return; // the view shows another image now
						}
						RecyclingLoadImageEngine.removeViewKey(imageView);
						if (result instanceof RecyclingBitmapDrawable) {
							cacheDrawable(cacheKey, (RecyclingBitmapDrawable) result);
						}
						if (imageView == null) {
							return;
						}
						imageView.setLoaded(true);
						if (result != null) {
							imageView.setImageDrawable(result);
						} else if (opts.failResId > 0) {
							imageView.setImageDrawable(appRes.getDrawable(opts.failResId));
						}
					}
				});
			}
		});
	}

	/** Drops the pending request of this view: a running task no longer delivers to it. */
	public static void cancelLoad(RecyclingImageView imageView) {
		RecyclingLoadImageEngine.removeViewKey(imageView);
	}

	public static RecyclingBitmapDrawable getFromCache(String cacheKey) {
		BitmapDrawable drawable = getFromMemoryCache(cacheKey);
		if (drawable instanceof RecyclingBitmapDrawable) {
			return (RecyclingBitmapDrawable) drawable;
		}
		return null;
	}

	public static BitmapDrawable getFromMemoryCache(String key) {
		if (key == null) {
			return null;
		}
		BitmapDrawable drawable = memoryCache.get(key);
		if (drawable != null) {
			Bitmap bitmap = drawable.getBitmap();
			if (bitmap == null || bitmap.isRecycled()) {
				memoryCache.remove(key);
				return null;
			}
		}
		return drawable;
	}

	public static void putIntoMemoryCache(String key, BitmapDrawable drawable) {
		if (key == null || drawable == null) {
			return;
		}
		if (drawable instanceof RecyclingBitmapDrawable) {
			((RecyclingBitmapDrawable) drawable).setCacheReferenced(true);
		}
		memoryCache.put(key, drawable);
	}

	public static void cacheDrawable(String key, RecyclingBitmapDrawable drawable) {
		putIntoMemoryCache(key, drawable);
	}

	public static void clearMemoryCache() {
		memoryCache.evictAll();
	}

	/** Empties the memory cache and the reuse pool, and forgets all pending view requests. */
	public static void releaseAll() {
		clearMemoryCache();
		synchronized (reusableBitmaps) {
			reusableBitmaps.clear();
		}
		RecyclingLoadImageEngine.viewKeys.clear();
	}
}
