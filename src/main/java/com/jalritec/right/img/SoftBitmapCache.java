package com.jalritec.right.img;

import com.jalritec.right.cache.memory.BaseMemoryCache;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

/**
 * 软引用内存缓存
 */
public class SoftBitmapCache extends BaseMemoryCache {

	/**
	 * Creates {@link java.lang.ref.SoftReference soft reference} for bitmap. Can be overridden in subclasses to create
	 * your own reference type for bitmap.
	 */
	protected Reference createReference(ImageLoaderUtils.BitmapCache value) {
		// The GC may clear the referent under memory pressure, so a cached entry can disappear
		// without being removed.
		return new SoftReference(value);
	}

	@Override
	protected Reference makeReference(Object value) {
		return createReference((ImageLoaderUtils.BitmapCache) value);
	}
}
