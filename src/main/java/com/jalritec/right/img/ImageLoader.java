/*
 * Loads bitmaps for views or plain callbacks and hands each result to a Response. Sources are the
 * subclass's memory cache, app assets, resources, local files, the on-disk img cache and the
 * network. displayImage first tries the memory cache, then schedules loadImage on a shared
 * three-thread pool, keyed by view so a newer request for the same view cancels the older one.
 * While paused, view tasks wait in pendingTasks until setPaused(false) submits them. Network loads
 * check the img cache folders first, join any unexpired download already running for the same URL,
 * and on completion decode once and notify every waiter.
 */
package com.jalritec.right.img;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.img.ImageLoaderUtils.BitmapCache;
import com.jalritec.right.network.talk.utils.Md5;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.HttpManager;
import com.meltavex.newnet.deque.LinkedBlockingDeque;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 多线程
 * 图片加载
 */
public abstract class ImageLoader {
    private static final String TAG = "IMAGE_LOADER";
    public static boolean debugLogs = true;

    /**
     * Milliseconds an in-flight download counts as live for deduplication in loadFromNetwork;
     * after 30000 ms a new request for the same URL starts a fresh download instead of waiting.
     */
    private static final int DOWNLOAD_TIME_LIMIT = 30000;
    
    /**
     * Describes one image to load; getType picks the loading path in loadImage, and getPath is an
     * asset path, file path or URL depending on that type.
     */
    public static abstract class Request {
        protected ImageLoaderUtils.CropType cropType = ImageLoaderUtils.CropType.CROP_HEAD;
        /**
         * Key passed to ImageLoaderUtils when decoding and to calculateInSampleSize in
         * isCacheValid; defaults to the screen-size key.
         */
        protected String cacheKey = ImageLoaderUtils.getScreenSizeKey();
        /**
         * Printed by describeRequest and built into temp download file names, so two downloads of
         * the same URL with different indexes write separate temp files.
         */
        protected int index = -1;
        protected boolean requireMatch = true;

        /**
         * When false, isCacheValid accepts any memory-cached bitmap regardless of its crop type or
         * sample size.
         */
        protected boolean matchEnabled = true;

        public abstract int getType();

        public abstract int getResId();

        public abstract String getPath();

        public abstract boolean isAllowDownload();

        public ImageLoaderUtils.CropType getCropType() {
            return cropType;
        }

        public String getCacheKey() {
            return cacheKey;
        }

        public boolean isRequireMatch() {
            return requireMatch;
        }

        public boolean isMatchEnabled() {
            return matchEnabled;
        }
    }
    /**
     * Uses FILE type, so loadImage sends it to loadFromFile and it never reaches the disk cache or
     * network.
     */
    public static class LocalImageRequest extends Request {
        public String path;

        @Override
        public int getType() {
            return FILE;
        }

        @Override
        public int getResId() {
            return 0;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public boolean isAllowDownload() {
            return false;
        }
    }


    /**
     * Request for a URL; type starts as BACKGROUND and, being protected, can be switched by
     * subclasses, for example to DECODE_BYTES, which decodes the downloaded file without crop type
     * or cache key.
     */
    public static class HttpImageRequest extends Request {
        protected final String url;
        protected final boolean allowDownload;
        protected int type;

        public HttpImageRequest(String url, boolean allowDownload) {
            assert url != null;
            this.url = url;
            this.allowDownload = allowDownload;
            this.type = BACKGROUND;
        }

        @Override
        public final int getType() {
            return type;
        }

        @Override
        public final int getResId() {
            return 0;
        }

        @Override
        public final String getPath() {
            return this.url;
        }

        @Override
        public final boolean isAllowDownload() {
            // Read by loadLocalThenNet: when false, a disk-cache miss ends in onFailure instead of
            // a download.
            return this.allowDownload;
        }
    }


    public static class FileImageRequest extends HttpImageRequest {
        protected FileImageRequest() {
            super(null, false);
        }

    }

    /**
     * Request types switched on in loadImage: ASSETS and RESOURCE decode packaged images, FILE and
     * DECODE_FILE read a local path, BACKGROUND and DECODE_BYTES go through disk cache and
     * network; the DECODE_ variants use decodeFileWithRetry instead of the crop-aware loader.
     */
    public static final int ASSETS = 1;

    public static final int RESOURCE = 2;

    public static final int FILE = 3;

    public static final int DECODE_FILE = 4;

    public static final int BACKGROUND = 5;

    public static final int DECODE_BYTES = 6;
    /**
     * Gates the verbose Log.v and Log.d calls in the load and download paths.
     */
    protected boolean debug = false;

    /**
     * Read by displayOrDefer inside the pendingTasks lock and flipped by setPaused.
     */
    private AtomicBoolean paused = new AtomicBoolean(false);
    /**
     * Deferred tasks keyed by view, kept in insertion order so resumed work is submitted in the
     * order it was requested; one view holds at most one task.
     */
    private Map pendingTasks = new LinkedHashMap();
    /**
     * Latest future per view, used by cancelDisplay; weak keys let an entry disappear once its
     * view is collected.
     */
    private Map viewFutures = new WeakHashMap();

    public static abstract class Response {
        /**
         * The type argument is not read here; callers pass 0 for a memory hit, 1 for assets,
         * resources, files and disk cache, and 2 for a finished download. A null, bitmap-less or
         * recycled cache becomes onFailure.
         */
        public void deliver(BitmapCache bitmapCache, int type) {
            if (bitmapCache == null || bitmapCache.bitmap == null || bitmapCache.bitmap.isRecycled()) {
                onFailure();
            } else {
                onSuccess(bitmapCache.bitmap);
            }
        }

        public abstract void onSuccess(Bitmap bitmap);

        public abstract void onFailure();
    }

    /**
     * Moves onSuccess onto a view or main-handler queue before calling onUiSuccess.
     */
    public static abstract class UiResponse extends Response {
        private static long threadId = 0;

        protected WeakReference<View> viewRef = null;

        public UiResponse() {
            this.viewRef = null;
        }

        @Override
        public final void onSuccess(final Bitmap bitmap) {
            // A caller on the thread whose id equals threadId gets onUiSuccess directly, with no
            // posting.
            if (Thread.currentThread().getId() == threadId) {
                onUiSuccess(bitmap);
                return;
            }

            View view = null;
            if (this.viewRef != null) {
                view = viewRef.get();
            }

            Runnable task = new Runnable() {
                @Override
                public void run() {
                    onUiSuccess(bitmap);
                }
            };
            // With no live view the task goes to the application's main handler; otherwise
            // view.post queues it on that view's handler.
            if (view == null) {
                RenrenApplication.getMainHandler().post(task);
            } else {
                view.post(task);
            }
        }

        public abstract void onUiSuccess(Bitmap bitmap);

    }

    public static abstract class TagUiResponse extends UiResponse {
    }

    /**
     * Carries a caller-chosen tag through to onSuccessWithTag, letting one response class tell its
     * results apart.
     */
    public static abstract class TagResponse extends Response {

        private final Object tag;

        public TagResponse(Object tag) {
            super();
            this.tag = tag;
        }

        @Override
        public final void onSuccess(Bitmap bitmap) {
            onSuccessWithTag(bitmap, tag);
        }

        protected abstract void onSuccessWithTag(Bitmap bitmap, Object tag);
    }

    protected AtomicInteger indexGenerator = new AtomicInteger(1);

    public abstract void prefetch(Request request);


    public abstract void cancelAll();

    public abstract BitmapCache getMemoryCache(Request request);

    public abstract Bitmap getMemoryBitmap(final Request request);

    /**
     * Drops any deferred task for the view and interrupts its running or queued load; a null view
     * has nothing to cancel. The two maps are locked one after the other, never together.
     */
    public void cancelDisplay(View view) {
        if (view == null) {
            return;
        }
        synchronized (pendingTasks) {
            pendingTasks.remove(view);
        }

        synchronized (viewFutures) {
            Future future = (Future) viewFutures.remove(view);
            if (future != null) {
                future.cancel(true);
            }
        }
    }

    /**
     * Cancelling first means a view only ever waits on its newest request. Only view-bound work is
     * held back while paused; a null view, as from loadImageWithoutView, is submitted at once.
     */
    public void displayOrDefer(final View view, Runnable task) {
        cancelDisplay(view);
        if (view != null) {
            synchronized (pendingTasks) {
                // The paused check and the put share the pendingTasks lock with the flush in
                // setPaused, so a task queued here cannot be missed by a concurrent resume.
                if (paused.get()) {
                    pendingTasks.put(view, task);
                    return;
                }
            }
        }
        submitTask(view, task);
    }

    /**
     * Pausing only stops new view tasks from being submitted; running ones continue. Resuming
     * submits every deferred task in insertion order and then empties the map.
     */
    public void setPaused(boolean paused) {
        this.paused.set(paused);

        if (!this.paused.get()) {
            synchronized (pendingTasks) {
                for (Map.Entry entry : (Set<Map.Entry>) pendingTasks.entrySet()) {
                    submitTask((View) entry.getKey(), (Runnable) entry.getValue());
                }
                pendingTasks.clear();
            }
        }
    }

    /**
     * Opens the request path under the app's assets and decodes it with the cache key. Any thrown
     * error is logged and, like a null decode, ends in onFailure with false returned.
     */
    public boolean loadFromAssets(Request request, Response response) {
        assert request != null;
        assert response != null;
        try {
            BitmapCache cache = ImageLoaderUtils.loadBitmapFromStream(RenrenApplication.getInstance().getAssets().open(request.getPath()),
                    request.getCacheKey());

            if (cache != null) {
                response.deliver(cache, 1);
                return true;
            }
        } catch (Throwable e) {
            Log.e(TAG, "getAsset throws:", e);
        }

        response.onFailure();
        return false;
    }

    /**
     * Same pattern as loadFromAssets, but decodes request.getResId() from the given Resources.
     */
    public boolean loadFromResources(Resources resources, Request request, Response response) {
        assert resources != null;
        assert request != null;
        assert response != null;

        try {
            BitmapCache cache = ImageLoaderUtils.loadBitmapFromResource(resources, request.getResId(), request.getCacheKey());
            if (cache != null) {
                response.deliver(cache, 1);
                return true;
            }
        } catch (Throwable e) {
            Log.e(TAG, "getResource throws:", e);
        }

        response.onFailure();
        return false;
    }

    protected boolean loadFromFile(Request request, Response response) {
        assert request != null;
        assert response != null;

        try {
            BitmapCache cache;
            // DECODE_FILE decodes the whole path with retry; other types use the crop-aware loader
            // with cache key and crop type. A decoded bitmap is then replaced by
            // ImageUtil.adjustBitmap's result for the same path before delivery.
            if (request.getType() == DECODE_FILE) {
                cache = ImageLoaderUtils.decodeFileWithRetry(request.getPath());
            } else {
                cache = ImageLoaderUtils.loadBitmapFromFile(request.getPath(), request.getCacheKey(), request.getCropType());
            }
            if (cache != null) {
                cache.bitmap = ImageUtil.adjustBitmap(request.getPath(), cache.bitmap);
            }
            if (cache != null) {
                response.deliver(cache, 1);
                return true;
            }
        } catch (Throwable e) {
            Log.e(TAG, "getFile throws:", e);
        }

        response.onFailure();
        return false;
    }

    /**
     * A memory hit is delivered at once even when it does not fit the request; if isCacheValid
     * rejects it, a fresh load is still scheduled, so the response can be called twice, first with
     * the cached bitmap and then with the reloaded one. Returns true only for a valid memory hit;
     * a scheduled load returns false and reports through the response. A null request or response
     * does nothing.
     */
    public boolean displayImage(View view, final Request request, final Response response) {
        if (request != null && response != null) {
            BitmapCache bitmapCache = getMemoryCache(request);
            if (bitmapCache != null) {
                response.deliver(bitmapCache, 0);

                if (isCacheValid(request, bitmapCache)) {
                    return true;
                }
            }

            cancelDisplay(view);
            displayOrDefer(view, new Runnable() {
                @Override
                public void run() {
                    loadImage(request, response);
                }
            });
        }

        return false;
    }

    public boolean loadImageWithoutView(Request request, Response response) {
        return this.displayImage(null, request, response);
    }

    /**
     * 获取本地文件
     */
    protected BitmapCache getLocalCache(Request request) {
        BitmapCache bitmapCache = null;
        if (request != null) {
            boolean isDecodeBytes = request.getType() == DECODE_BYTES;

            // 从外部缓存中查找
            File cachedFile = null;
            File parent = RenrenApplication.getInstance().getExternalCacheDir();
            if (parent != null) {
                parent = new File(parent, "img");
                if (parent.exists()) {
                    File file = new File(parent, Md5.toMD5(request.getPath().toLowerCase().trim()));
                    cachedFile = file;
                }
            }

            if (cachedFile == null || !cachedFile.exists()) {
                cachedFile = null;

                // 从内部存储中查找
                parent = RenrenApplication.getInstance().getCacheDir();
                if (parent != null) {
                    parent = new File(parent, "img");
                    if (parent.exists()) {
                        File file = new File(parent, Md5.toMD5(request.getPath().toLowerCase().trim()));
                        cachedFile = file;
                    }
                }
            }

            if (cachedFile != null && cachedFile.exists()) {
                // DECODE_BYTES ignores crop type and cache key and decodes the whole file with
                // retry; other types go through the crop-aware loader.
                if (isDecodeBytes) {
                    bitmapCache = ImageLoaderUtils.decodeFileWithRetry(cachedFile.getAbsolutePath());
                } else {
                    bitmapCache = ImageLoaderUtils.loadBitmapFromFile(cachedFile.getAbsolutePath(), request.getCacheKey(), request.getCropType());
                }
            }
        }
        return bitmapCache;
    }

    /**
     * Runs on an executor thread via loadImage. Tries the disk cache first: a hit is delivered
     * with type 1, and a thrown error fails at once. Only a miss on a request that allows
     * downloads reaches the network.
     */
    private void loadLocalThenNet(final Request request, final Response response) {
        assert request != null;
        assert response != null;

        if (debug) {
            Log.v(TAG, "getHttp(), request: " + describeRequest(request));
        }


        BitmapCache bitmapCache;
        try {
            bitmapCache = getLocalCache(request);
        } catch (Throwable cause) {
            Log.e(TAG, "getHttp, load local cache", cause);
            response.onFailure();
            return;
        }

        if (bitmapCache != null && bitmapCache.bitmap != null && !bitmapCache.bitmap.isRecycled()) {
            response.deliver(bitmapCache, 1);
            return;
        }

        if (!request.isAllowDownload()) {
            response.onFailure();
            return;
        }

        loadFromNetwork(request, response);
    }

    /**
     * One waiter on a URL download; expireTime marks when its download stops counting as in
     * flight.
     */
    public static class DownloadRequest {
        public Request request;
        public Response response;
        public long expireTime;
        public String url;
    }

    /**
     * Static, so waiters and deduplication are shared across all ImageLoader instances; every
     * access locks on the list itself.
     */
    private static final List downloadingRequests = new LinkedList();

    protected void loadFromNetwork(final Request request, final Response response) {
        if (debug) {
            Log.v(TAG, "getNet(), request: " + describeRequest(request));
        }

        // Example: a request at t=0 starts a download expiring at 30000. A second request for the
        // same URL at t=10000 finds that live entry and only joins the list. A third at t=40000
        // sees only expired entries and starts its own download. Whichever download finishes first
        // removes all three entries and answers them.
        boolean taskExist = false;
        synchronized (downloadingRequests) {
            long now = System.currentTimeMillis();
            String url = request.getPath();
            Iterator it = downloadingRequests.iterator();
            while (it.hasNext()) {
                DownloadRequest dr = (DownloadRequest) it.next();
                if (url.equals(dr.url)) {
                    if (dr.expireTime > now) {
                        taskExist = true;
                        break;
                    } else {
                        Log.v(TAG, "超过下载期限, 重新下载. request:" + describeRequest(request));
                    }
                }
            }

            // Every caller is recorded, whether or not it starts a download, so
            // processDownloadResponse can answer it.
            DownloadRequest dr = new DownloadRequest();
            dr.request = request;
            dr.url = request.getPath();
            dr.response = response;
            dr.expireTime = now + DOWNLOAD_TIME_LIMIT;
            downloadingRequests.add(dr);

            if (debug) {
                Log.v(TAG, "getNet(), add DownloadRequest to downloading, request: " + describeRequest(request));
            }
        }

        if (!taskExist) {
            if (debug) {
                Log.d(TAG, "getNet(), start download, " + describeRequest(request));
            }
            // Null when neither cache dir is available or its img folder cannot be created.
            String filePath = getTempFilePath(request);
            // The handler has its own "request" field, so the image request is named apart.
            final Request imageRequest = request;
            FileHttpResponseHandler handler = new FileHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (debug) {
                        Log.d(TAG, "HttpManager.download--onStart, " + describeRequest(imageRequest));
                    }
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                }

                @Override
                public void onSuccess(Object result) {
                    // The temp file is renamed to the cache name getLocalCache reads, so later
                    // loads of this URL hit disk.
                    File file = (File) result;
                    if (debug) {
                        Log.d(TAG, "HttpManager.download--onSuccess, " + describeRequest(imageRequest));
                    }
                    File cacheFile = null;
                    if (file != null) {
                        cacheFile = moveToCache(file, imageRequest.getPath());
                    }
                    processDownloadResponse(cacheFile, imageRequest);
                }

                @Override
                public void onFailure(Throwable t, Object file) {
                    super.onFailure(t, file);
                    if (debug) {
                        Log.d(TAG, "HttpManager.download--onFailure, " + describeRequest(imageRequest));
                    }
                    // Failure and cancel both pass a null file, which makes every waiter on the
                    // URL get onFailure and clears their entries, so later requests do not keep
                    // joining a finished download.
                    processDownloadResponse(null, imageRequest);
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    if (debug) {
                        Log.d(TAG, "HttpManager.download--onCancel, " + describeRequest(imageRequest));
                    }
                    processDownloadResponse(null, imageRequest);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (debug) {
                        Log.d(TAG, "HttpManager.download--onFinish, " + describeRequest(imageRequest));
                    }
                }

            };
            HttpManager.createDownload(request.getPath(), filePath, handler).execute(false);
        } else {
            if (debug) {
                Log.d(TAG, "getNet(), has download task, don't download. " + describeRequest(request));
            }
        }
    }

    /**
     * Deletes any existing cache file for the URL, then renames the temp file into its place. The
     * returned file is built even if the rename fails; processDownloadResponse checks that it
     * exists.
     */
    private static File moveToCache(File srcFile, String url) {
        File cacheFile = null;
        if (srcFile != null && srcFile.exists()) {
            String path = getImageCachePath(url);
            cacheFile = new File(path);
            cacheFile.delete();
            srcFile.renameTo(cacheFile);

        }
        return cacheFile;
    }

    /**
     * Uses the same img folders as the cache, preferring external storage, but creates them with
     * mkdirs when absent. The temp_<index>_ prefix keeps partial files apart from finished cache
     * files named by the bare MD5.
     */
    private static String getTempFilePath(Request request) {
        String fileApth = null;
        String url = request.getPath();
        // 从外部缓存中查找
        File parent = RenrenApplication.getInstance().getExternalCacheDir();
        if (parent != null) {
            parent = new File(parent, "img");
            if (parent.exists() || parent.mkdirs()) {
                File file = new File(parent, "temp_" + request.index + "_" + Md5.toMD5(url.toLowerCase().trim()));
                fileApth = file.getAbsolutePath();
            }
        }

        if (fileApth == null) {
            // 从内部存储中查找
            parent = RenrenApplication.getInstance().getCacheDir();
            if (parent != null) {
                parent = new File(parent, "img");
                if (parent.exists() || parent.mkdirs()) {
                    File file = new File(parent, "temp_" + request.index + "_" + Md5.toMD5(url.toLowerCase().trim()));
                    fileApth = file.getAbsolutePath();
                }
            }
        }

        return fileApth;
    }

    /**
     * Gives the final cache path for a URL, matching the names getLocalCache looks up; falls back
     * to internal storage when the external dir is absent or its img folder cannot be made.
     */
    private static String getImageCachePath(String url) {
        String fileApth = null;
        // 从外部缓存中查找
        File parent = RenrenApplication.getInstance().getExternalCacheDir();
        if (parent != null) {
            parent = new File(parent, "img");
            if (parent.exists() || parent.mkdir()) {
                File file = new File(parent, Md5.toMD5(url.toLowerCase().trim()));
                fileApth = file.getAbsolutePath();
            }
        }

        if (fileApth == null) {
            // 从内部存储中查找
            parent = RenrenApplication.getInstance().getCacheDir();
            if (parent != null) {
                parent = new File(parent, "img");
                if (parent.exists() || parent.mkdir()) {
                    File file = new File(parent, Md5.toMD5(url.toLowerCase().trim()));
                    fileApth = file.getAbsolutePath();
                }
            }
        }

        return fileApth;
    }

    /**
     * Decodes once using the finishing request's type, cache key and crop type; that single
     * result, or failure, goes to every waiter on the URL, including requests with other settings.
     */
    private void processDownloadResponse(File file, Request request) {
        if (debug) {
            Log.v(TAG, "processDownloadResponse(), request: " + describeRequest(request) + ", savedFile: " + file);
        }
        String url = request.getPath();

        boolean needCheck = false;
		BitmapCache bitmapCache = null;
		try {
			if (file != null && file.exists()) {
				switch (request.getType()) {
					case BACKGROUND:
						bitmapCache = ImageLoaderUtils.loadBitmapFromFile(file.getAbsolutePath(), request.getCacheKey(), request.getCropType());
						break;
					case DECODE_BYTES:
						bitmapCache = ImageLoaderUtils.decodeFileWithRetry(file.getAbsolutePath());
						break;
					default:
						Log.e(TAG, "unknown request type (" + request.getType() + "), " + describeRequest(request));
						break;
				}
			}
		} catch (Throwable cause) {
			// Decode errors, OutOfMemoryError included, leave bitmapCache null so every waiter
			// gets onFailure.
			Log.e(TAG, "net response decode byte array failed", cause);
			needCheck = cause instanceof OutOfMemoryError;
			bitmapCache = null;
		}

        // Waiters are taken off the shared list under the lock and answered after it is released,
        // so response code never runs while the lock is held.
        List<DownloadRequest> dlList = new ArrayList<DownloadRequest>();
        synchronized (downloadingRequests) {
            Iterator it = downloadingRequests.iterator();
            while (it.hasNext()) {
                DownloadRequest dlReq = (DownloadRequest) it.next();
                if (url.equals(dlReq.url)) {
                    dlList.add(dlReq);
                    it.remove();
                    if (debug) {
                        Log.v(TAG, "processDownloadResponse(), remove DownloadRequest from downloading, request: "
                                + describeRequest(dlReq.request));
                    }
                }
            }
        }
        if (dlList.size() > 0) {
            for (DownloadRequest dr : dlList) {
                if (bitmapCache == null || bitmapCache.bitmap == null || bitmapCache.bitmap.isRecycled()) {
                    if (dr.response != null) {
                        dr.response.onFailure();
                    }
                } else {
                    if (dr.response != null) {
                        dr.response.deliver(bitmapCache, 2);
                    }
                }
            }
        }
    }



    /**
     * Synchronous; called on an executor thread by displayImage, or directly. As in displayImage,
     * an unfit memory hit is delivered and then reloaded. Returns true only for valid memory hits
     * and successful asset, resource or file loads. BACKGROUND and DECODE_BYTES always return
     * false because their result may arrive later from a download.
     */
    public boolean loadImage(Request request, Response response) {
        boolean successed = false;
        if (request != null && response != null) {
            BitmapCache bitmapCache = getMemoryCache(request);
            if (bitmapCache != null) {
                response.deliver(bitmapCache, 0);

                if (isCacheValid(request, bitmapCache)) {
                    return true;
                }
            }

            switch (request.getType()) {
                case ASSETS:
                    successed = loadFromAssets(request, response);
                    break;
                case RESOURCE:
                    successed = loadFromResources(RenrenApplication.getInstance().getResources(), request, response);
                    break;
                case FILE:
                case DECODE_FILE:
                    successed = loadFromFile(request, response);
                    break;
                case BACKGROUND:
                case DECODE_BYTES:
                    loadLocalThenNet(request, response);
                    break;
                default:
                    Log.e(TAG, "get: unknown request type(" + request.getType() + ")");
                    response.onFailure();
                    break;
            }
        }

        return successed;
    }

    /**
     * A cached bitmap fits when matching is disabled, or when both of these hold: its crop is
     * CROP_NOTHING or equals the request's, and the sample size the request's key would need is at
     * least the cached one. Example: cached with sampleSize 2; if calculateInSampleSize gives 4 it
     * is kept, and if it gives 1 the cached copy is too coarse and a reload follows.
     */
    private boolean isCacheValid(Request request, BitmapCache bitmapCache) {
        if (bitmapCache == null) {
            return false;
        } else if (!request.isMatchEnabled()) {
            return true;
        }

        return (bitmapCache.cropType == ImageLoaderUtils.CropType.CROP_NOTHING || bitmapCache.cropType == request.getCropType())
                && ImageLoaderUtils.calculateInSampleSize(bitmapCache.width, bitmapCache.height, request.getCacheKey()) >= bitmapCache.sampleSize;
    }

    protected String describeRequest(Request request) {
        if (request == null) {
            return "<null>";
        } else {
            String info = String.format("{index =%d, type=%d, resId=%d, allowDownload=%b, path='%s'}", request.index, request.getType(),
                    request.getResId(), request.isAllowDownload(), request.getPath());
            return info;
        }
    }

    /**
     * Fixed pool of three threads at priority NORM_PRIORITY - 1, which is 4, just below normal.
     * When the queue refuses a task, the oldest queued task is dropped, the new one is retried,
     * and the rejection is logged.
     */
    public final static ExecutorService executor = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(),
            new ThreadFactory() {

                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r);
                    thread.setPriority(Thread.NORM_PRIORITY - 1);
                    return thread;
                }
            }, new ThreadPoolExecutor.DiscardOldestPolicy() {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            super.rejectedExecution(r, e);
            Log.e(TAG, "ImageLoader.executor rejectedExecution(), e:" + e);
        }
    });

    private static final ImageDownloader imageDownloader = new ImageDownloader();
    /**
     * The future is stored so cancelDisplay can interrupt the load; a newer submit for the same
     * view replaces the entry.
     */
    protected void submitTask(View view, Runnable task) {
        Future future = executor.submit(task);
        if (view != null && future != null) {
            synchronized (viewFutures) {
                viewFutures.put(view, future);
            }
        }
    }


}
