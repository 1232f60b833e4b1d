/*
 * A bitmap drawable that counts references from the cache and from views. When both counts drop to
 * zero it hands its bitmap to the shared reuse pool, or recycles it if reuse is unsupported.
 * Callers must pair each set...Referenced(true) with a later false. Each change updates a count
 * under the object's lock and then checks whether the bitmap can be released.
 */
package com.jalritec.right.img.recycling;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.jalritec.right.img.ImageLoaderUtils;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Set;

/**
 * 和 {@link Bitmap} 关联的图片，可以回收。
 */
public class RecyclingBitmapDrawable extends BitmapDrawable implements
		IRecyclingDrawable {

	/**
	 * While true, every release of a bitmap writes a debug log line.
	 */
	private static boolean DEBUG = true;

	private int cacheRefCount = 0;
	private int viewRefCount = 0;
	/**
	 * Set only by a view reference, so a drawable held only by the cache is never released by
	 * recycleIfUnused.
	 */
	private boolean wasCached;
	private String cacheKey;

	public int width;
	public int height;
	public int inSampleSize;

	public ImageLoaderUtils.CropType cropType = ImageLoaderUtils.CropType.CROP_NOTHING;

	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	/**
	 * 不再有任何引用、曾经被引用过且 Bitmap 仍有效时，复用或回收 Bitmap
	 */
	private synchronized void recycleIfUnused() {
		// Example: view +1, cache +1 and view -1 leave the cache count at 1, so nothing happens. A
		// later cache -1 brings both counts to 0 and releases the bitmap. The validity check keeps
		// an already recycled bitmap from being released twice.
		if (cacheRefCount <= 0 && viewRefCount <= 0 && wasCached
				&& isBitmapValid()) {
			if (DEBUG) {
				Log.d("CountingBitmapDrawable",
						"No longer being used or cached so recycling. "
								+ toString());
			}

			if (RecyclingUtils.supportsBitmapReuse()) {
				// 可以再复用的
				synchronized (RecyclingImageLoader.reusableBitmaps) {
					// The pool holds soft references, so the garbage collector may still reclaim a
					// pooled bitmap before it is reused.
					RecyclingImageLoader.reusableBitmaps
							.add(new SoftReference<Bitmap>(getBitmap()));
				}
			} else {
				// 不能复用时直接回收源图
				getBitmap().recycle();
			}
		}
	}

	private synchronized boolean isBitmapValid() {
		Bitmap bmp = getBitmap();
		return bmp != null && !bmp.isRecycled();
	}

	@Override
	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String key) {
		cacheKey = key;
	}

	public void setViewReferenced(boolean value) {
		synchronized (this) {
			if (value) {
				viewRefCount++;
				wasCached = true;
			} else {
				viewRefCount--;
			}
		}
		// Called outside the synchronized block, but recycleIfUnused is itself synchronized and
		// re-reads the counts under the lock.
		recycleIfUnused();
	}

	/**
	 * Changes the reference count used for caching.
	 */
	public void setCacheReferenced(boolean value) {
		synchronized (this) {
			if (value) {
				cacheRefCount++;
			} else {
				cacheRefCount--;
			}
		}
		recycleIfUnused();
	}

	@Override
	public boolean hasValidBitmap() {
		return isBitmapValid();
	}

	@Override
	public Set getOwners() {
		// Returns a new set containing only this drawable.
		Set owners = new HashSet();
		owners.add(this);
		return owners;
	}

}
