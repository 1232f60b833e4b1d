package com.jalritec.right.cache.memory;

import java.util.Collection;

/** A memory cache of values by key (the image loader's bitmap cache). */
public interface MemoryCacheAware<K, V> {

	/** Stores value under key; false if it was not stored. */
	boolean put(K key, V value);

	/** The value under key, or null. */
	V get(K key);

	void remove(K key);

	Collection<K> keys();

	void clear();
}
