/*
 * Abstract disc cache that gives its subclasses a shared cache directory field.
 */
package com.jalritec.right.cache.disc;

import java.io.File;

public abstract class BaseDiscCache implements DiscCacheAware {
    protected File cacheDir;

}
