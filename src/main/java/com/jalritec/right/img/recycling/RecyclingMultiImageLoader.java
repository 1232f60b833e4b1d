/*
 * Loads the first usable image from an ordered list of URIs into one RecyclingImageView and
 * reports a single outcome to the caller's listener. load() checks the memory cache for every
 * non-empty URI and stops at the first hit. Otherwise a loader instance walks the list through
 * loadNext, and each failure moves on to the next URI. When every URI fails, tryHttpFallback
 * retries the first HTTP or HTTPS URI with the caller's original options. notifyListener turns the
 * stored drawable or failReason into one success or failure callback.
 */
package com.jalritec.right.img.recycling;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;

public class RecyclingMultiImageLoader {
	private String[] uris;
	private RecyclingImageView imageView;
	private LoadOptions options;
	ImageLoadingListener listener;
	private int index = -1;
	String loadedUri;
	Drawable drawable = null;
	boolean fromCache;
	FailReason failReason;
	private Handler handler = null;

	/**
	 * Instances are created only by load(), which sets every field used later before calling
	 * loadNext.
	 */
	private RecyclingMultiImageLoader() {
	}

	final void loadNext() {
		// Attempts here run on a copy with cacheInMemory false, while the caller's options keep
		// their value for the fallback.
		LoadOptions options = new LoadOptions(this.options);
		options.cacheInMemory = false;
		// index starts at -1, so the first call loads uris[0]; with two URIs, a failure on uris[0]
		// moves to uris[1], and a failure there makes index 2, which ends the walk.
		this.index += 1;
		if (this.index < this.uris.length) {
			String uri = this.uris[this.index];
			RecyclingImageLoader.load(this.imageView, uri, options,
					new ImageLoadingListener() {
						public boolean shouldCancel() {
							if (RecyclingMultiImageLoader.this.listener != null) {
								return RecyclingMultiImageLoader.this.listener
										.shouldCancel();
							}
							return false;
						}

						public void onLoadCancelled(String uri,
								RecyclingImageView view, LoadOptions options) {
							RecyclingMultiImageLoader.this.listener
									.onLoadCancelled(uri, view, options);
						}

						public void onProgress(int progress, int total) {
							if (RecyclingMultiImageLoader.this.listener != null) {
								RecyclingMultiImageLoader.this.listener
										.onProgress(progress, total);
							}
						}

						// Left empty because load() has already reported onLoadStart for each URI
						// it checked.
						public void onLoadStart(String uri,
								RecyclingImageView view, LoadOptions options) {
						}

						public void onLoadSuccess(String uri,
								RecyclingImageView view, LoadOptions options,
								Drawable drawable, boolean fromCache) {
							RecyclingMultiImageLoader.this.loadedUri = uri;
							RecyclingMultiImageLoader.this.drawable = drawable;
							RecyclingMultiImageLoader.this.fromCache = fromCache;
							RecyclingMultiImageLoader.this.notifyListener();
						}

						public void onLoadFailed(String string,
								RecyclingImageView view, LoadOptions options,
								FailReason reason) {
							// Failures are not reported to the caller here; they only advance to
							// the next URI.
							RecyclingMultiImageLoader.this.loadNext();
						}
					});
		} else {
			// index goes back to -1 before the fallback runs.
			this.index = -1;
			tryHttpFallback();
		}
	}

	public static void load(RecyclingImageView imageView, String[] uris,
			LoadOptions options, ImageLoadingListener listener) {
		// A null or empty array is rejected; empty strings inside it are skipped only by the cache
		// check, not by loadNext.
		if ((uris == null) || (uris.length <= 0)) {
			throw new IllegalArgumentException("参数异常");
		}
		if (options == null) {
			options = new LoadOptions();
		}
		if (listener == null) {
			listener = RecyclingImageLoader.defaultListener;
		}
		RecyclingLoadImageEngine.putViewKey(imageView, "");
		// onLoadStart fires for each non-empty URI checked, up to the first cache hit, which is
		// reported with fromCache true and ends the call.
		for (String uri : uris) {
			if (!TextUtils.isEmpty(uri)) {
				listener.onLoadStart(uri, imageView, options);
				RecyclingBitmapDrawable drawable = RecyclingImageLoader
						.getFromCache(RecyclingUtils.buildCacheKey(uri, options));
				if (drawable != null) {
					listener.onLoadSuccess(uri, imageView, options,
							drawable, true);
					return;
				}
			}
		}
		RecyclingMultiImageLoader loader = new RecyclingMultiImageLoader();
		loader.handler = new Handler();
		loader.imageView = imageView;
		loader.uris = uris;
		loader.options = options;
		loader.listener = listener;
		loader.loadNext();
	}

	private void tryHttpFallback() {
		// The HTTP retry runs only when the caller's options ask for memory caching; otherwise, or
		// when no URI is HTTP or HTTPS, the result is an UNKNOWN failure with no cause.
		if (this.options.cacheInMemory) {
			for (String uri : this.uris) {
				RecyclingUtils.Scheme scheme = RecyclingUtils.Scheme.parse(uri);
				if ((scheme == RecyclingUtils.Scheme.HTTP)
						|| (scheme == RecyclingUtils.Scheme.HTTPS)) {
					RecyclingImageLoader.load(this.imageView, uri, this.options,
							new ImageLoadingListener() {
								public boolean shouldCancel() {
									if (RecyclingMultiImageLoader.this.listener != null) {
										return RecyclingMultiImageLoader.this.listener
												.shouldCancel();
									}
									return false;
								}

								public void onLoadCancelled(String uri,
										RecyclingImageView view,
										LoadOptions options) {
									RecyclingMultiImageLoader.this.listener
											.onLoadCancelled(uri, view, options);
								}

								public void onProgress(int progress, int total) {
									if (RecyclingMultiImageLoader.this.listener != null) {
										RecyclingMultiImageLoader.this.listener
												.onProgress(progress, total);
									}
								}

								public void onLoadStart(String uri,
										RecyclingImageView view,
										LoadOptions options) {
								}

								public void onLoadSuccess(String uri,
										RecyclingImageView view,
										LoadOptions options, Drawable drawable,
										boolean fromCache) {
									RecyclingMultiImageLoader.this.loadedUri = uri;
									RecyclingMultiImageLoader.this.drawable = drawable;
									RecyclingMultiImageLoader.this.fromCache = fromCache;
									RecyclingMultiImageLoader.this
											.notifyListener();
								}

								public void onLoadFailed(String string,
										RecyclingImageView view,
										LoadOptions options, FailReason reason) {
									// Unlike in loadNext, a failure here ends the sequence and
									// reports its reason.
									RecyclingMultiImageLoader.this.failReason = reason;
									RecyclingMultiImageLoader.this
											.notifyListener();
								}
							});
					// Only the first HTTP or HTTPS URI in the list is retried.
					return;
				}
			}
			this.failReason = new FailReason(FailReason$FailType.UNKNOWN, null);
			notifyListener();
		} else {
			this.failReason = new FailReason(FailReason$FailType.UNKNOWN, null);
			notifyListener();
		}
	}

	final void notifyListener() {
		// The successful attempt's fromCache value is passed on. On failure the uri
		// is null.
		if (this.drawable != null) {
			this.listener.onLoadSuccess(this.loadedUri, this.imageView,
					this.options, this.drawable, this.fromCache);
		} else {
			this.listener.onLoadFailed(null, this.imageView, this.options,
					this.failReason);
		}
	}
}
