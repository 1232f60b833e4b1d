/*
 * Empty interface implemented by BaseDiscCache, so it adds no methods to that class.
 */
package com.jalritec.right.cache.disc;

public interface DiscCacheAware {

}
