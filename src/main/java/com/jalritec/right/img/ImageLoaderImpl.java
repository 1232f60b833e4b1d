/*
 * Adds a memory cache on top of the base loader. Each overridden load entry point first runs the
 * request through loadLocalThenNet, which gives it a sequence index and wraps the caller's
 * response in ResponseWrapper, then hands off to the superclass. The wrapper logs outcomes, turns
 * null or recycled bitmaps into failures, and stores delivered bitmaps in memoryCache under the
 * key built by getTempFilePath. getMemoryCache reads entries back under that same key, while
 * prefetch and cancelAll only drop entries.
 */
package com.jalritec.right.img;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.jalritec.right.cache.memory.MemoryCacheAware;
import com.jalritec.right.img.ImageLoaderUtils.BitmapCache;

class ImageLoaderImpl extends ImageLoader {

  class ResponseWrapper extends ImageLoader.Response {

    ImageLoader.Request request;
    ImageLoader.Response delegate;

    public ResponseWrapper(ImageLoader.Request request, ImageLoader.Response delegate) {
      super();
      assert request != null;
      assert delegate != null;
      this.request = request;
      this.delegate = delegate;
    }

    @Override
    public void onFailure() {
      Log.e("IMAGE_LOADER", "ImageLoader.failed(), request: " + describeRequest(request));
      delegate.onFailure();
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
      if (debug) {
        Log.d("IMAGE_LOADER", "ImageLoader.success(), request: " + describeRequest(request));
      }
      // A recycled bitmap cannot be drawn, so it is reported the same way as a missing one.
      if (bitmap == null || bitmap.isRecycled()) {
        delegate.onFailure();
      } else {
        delegate.onSuccess(bitmap);
      }
    }

    @Override
    public void deliver(BitmapCache cache, int deliveryFlag) {
      // only non-zero deliveries are stored in the memory cache
      if (deliveryFlag != 0) {
        String imagePath = getTempFilePath(request);
        if (!TextUtils.isEmpty(imagePath) && cache.bitmap != null && !cache.bitmap.isRecycled()) {
          memoryCache.put(imagePath, cache);
        }
      }
      // Caching happens first, so the bitmap is already in memoryCache when the base class
      // continues delivery.
      super.deliver(cache, deliveryFlag);
    }

  }

  MemoryCacheAware memoryCache;

  public ImageLoaderImpl(MemoryCacheAware memoryCache) {
    super();
    this.memoryCache = memoryCache;
  }

  /**
   * Requests with an index of zero or less get the next value from indexGenerator, so a request
   * passed in again keeps its first index. The response is wrapped only when it is not already a
   * ResponseWrapper, so chained calls such as displayImage followed by loadFromNetwork never stack
   * wrappers; a null response stays null.
   */
  private ImageLoader.Response loadLocalThenNet(ImageLoader.Request request, ImageLoader.Response response) {
    if (request != null) {
      if (request.index <= 0) {
        request.index = indexGenerator.getAndIncrement();
        if (debug) { // trace img log
          Log.d("IMAGE_LOADER", "ImageLoader.initRequest(), request: " + describeRequest(request));
        }
      }
    }

    if (response != null) {
      if (!(response instanceof ResponseWrapper)) {
        return new ResponseWrapper(request, response);
      }
    }

    return response;
  }

  @Override
  public void cancelAll() {
    // Only cached bitmaps are dropped; this method stops no load.
    memoryCache.clear();
  }

  @Override
  public boolean loadFromResources(Resources resources, ImageLoader.Request request, ImageLoader.Response response) {
    ImageLoader.Response processedResponse = loadLocalThenNet(request, response);
    return super.loadFromResources(resources, request, processedResponse);
  }

  @Override
  public boolean displayImage(View view, ImageLoader.Request request, ImageLoader.Response response) {
    ImageLoader.Response processedResponse = loadLocalThenNet(request, response);
    return super.displayImage(view, request, processedResponse);
  }

  @Override
  public boolean loadImage(ImageLoader.Request request, ImageLoader.Response response) {
    ImageLoader.Response processedResponse = loadLocalThenNet(request, response);
    return super.loadImage(request, processedResponse);
  }

  @Override
  public void prefetch(ImageLoader.Request request) {
    // Evicts the request's entry so the next memory lookup misses; nothing is loaded here.
    String imagePath = getTempFilePath(request);
    if (!TextUtils.isEmpty(imagePath)) {
      if (debug) {
        Log.v("IMAGE_LOADER", "remove cache, key: " + imagePath);
      }
      memoryCache.remove(imagePath);
    }
  }

  @Override
  public boolean loadImageWithoutView(ImageLoader.Request request, ImageLoader.Response response) {
    ImageLoader.Response processedResponse = loadLocalThenNet(request, response);
    return super.loadImageWithoutView(request, processedResponse);
  }

  @Override
  public Bitmap getMemoryBitmap(ImageLoader.Request request) {
    BitmapCache cache = getMemoryCache(request);
    if (cache != null && cache.bitmap != null && !cache.bitmap.isRecycled()) {
      return cache.bitmap;
    }
    return null;
  }

  @Override
  public boolean loadFromAssets(ImageLoader.Request request, ImageLoader.Response response) {
    ImageLoader.Response processedResponse = loadLocalThenNet(request, response);
    return super.loadFromAssets(request, processedResponse);
  }

  @Override
  public BitmapCache getMemoryCache(Request request) {
    // Returns a cached entry only if its bitmap is live and fine enough for the request: the
    // sample size the request's key calls for must be at least the cached one, or the request must
    // accept any match.
    BitmapCache cache = null;
    String imagePath = getTempFilePath(request);
    if (!TextUtils.isEmpty(imagePath)) {
      BitmapCache bitmapCache = (BitmapCache) memoryCache.get(imagePath);
      if (bitmapCache != null) {
        if (bitmapCache.bitmap != null && !bitmapCache.bitmap.isRecycled()) {
          // Example: cached 1000x800 at sampleSize 2; key "500*400" gives ceil(1000/500)=2 and
          // ceil(800/400)=2, so 2 and a hit; key "1000*800" gives 1, a miss unless isRequireMatch.
          int expectSampleSize = ImageLoaderUtils.calculateInSampleSize(bitmapCache.width, bitmapCache.height,
              request.getCacheKey());
          if (expectSampleSize >= bitmapCache.sampleSize || request.isRequireMatch()) {
            cache = bitmapCache;
          }
        } else {
          // Entries with a null or recycled bitmap are removed so later lookups do not find them
          // again.
          memoryCache.remove(imagePath);
        }
      }
    }
    return cache;
  }

  @Override
  protected void loadFromNetwork(Request request, Response response) {
    Response processedResponse = loadLocalThenNet(request, response);
    super.loadFromNetwork(request, processedResponse);
  }

  /**
   * Key is the type number, an underscore, then the resource id for type 2 or the path for any
   * other type, e.g. type 2 with id 17 gives "2_17"; a null request gives null, which every caller
   * here treats as no key.
   */
  String getTempFilePath(Request request) {
    if (request == null) {
      return null;
    }
    int imgType = request.getType();
    String imagePath = imgType + "_";
    // type 2 requests are keyed by resource id, the others by path
    if (imgType == 2) {
      imagePath += request.getResId();
    } else {
      imagePath += request.getPath();
    }
    return imagePath;
  }

}
