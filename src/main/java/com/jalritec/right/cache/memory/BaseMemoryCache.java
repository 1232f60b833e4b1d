package com.jalritec.right.cache.memory;

import java.lang.ref.Reference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Memory cache that keeps its values through references made by the subclass (soft or weak), so
 * the garbage collector may drop entries under memory pressure.
 */
public abstract class BaseMemoryCache<K, V> implements MemoryCacheAware<K, V> {

	private final Map<K, Reference<V>> softMap = Collections.synchronizedMap(new HashMap<K, Reference<V>>());

	@Override
	public V get(K key) {
		Reference<V> reference = softMap.get(key);
		return reference != null ? reference.get() : null;
	}

	@Override
	public boolean put(K key, V value) {
		softMap.put(key, makeReference(value));
		return true;
	}

	@Override
	public void remove(K key) {
		softMap.remove(key);
	}

	@Override
	public Collection<K> keys() {
		synchronized (softMap) {
			return new HashSet<K>(softMap.keySet());
		}
	}

	@Override
	public void clear() {
		softMap.clear();
	}

	/** The reference that holds value in this cache. */
	protected abstract Reference<V> makeReference(V value);
}
