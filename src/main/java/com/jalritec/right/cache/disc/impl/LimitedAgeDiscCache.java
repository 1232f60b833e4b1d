/*
 * Disc cache subclass that adds nothing to BaseDiscCache's shared cache directory field.
 */
package com.jalritec.right.cache.disc.impl;

import com.jalritec.right.cache.disc.BaseDiscCache;

public class LimitedAgeDiscCache extends BaseDiscCache{

}
