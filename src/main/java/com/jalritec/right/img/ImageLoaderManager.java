/*
 * Holds the one ImageLoader the app shares: it is built at class load as an ImageLoaderImpl backed
 * by a SoftBitmapCache, and every accessor returns that same object.
 */
package com.jalritec.right.img;

import android.content.Context;

import com.jalritec.right.cache.memory.MemoryCacheAware;

/**
 * loader管理类
 */
public class ImageLoaderManager {

  private static final ImageLoader instance = createDefaultLoader();

  public static ImageLoader getInstance() {
    return instance;
  }

  public static ImageLoader getLoader(int type, Context context) {
    return resolveLoader(type, context);
  }

  /**
   * type and param are ignored; every type maps to the shared instance.
   */
  private static ImageLoader resolveLoader(int type, final Object param) {
    return instance;
  }

  public static void setLoggingEnabled(boolean enable) {
    if (instance != null) {
      // Turns the shared loader's verbose request logs on or off.
      instance.debug = enable;
    }
  }

  /**
   * 创建图片缓存结构
   * 
   * @use 创建图片缓存结构，注意修改MemoryCacheAware值会影响 instance 这个对象
   */
  private static ImageLoaderImpl createDefaultLoader() {
    MemoryCacheAware cache = new SoftBitmapCache();
    return new ImageLoaderImpl(cache);
  }

}
