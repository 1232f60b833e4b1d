/*
 * Supplies animated and still emotion images keyed by emotion string, taking them from memory,
 * local assets, installed emotion packages, a disk cache or a server download. getGif resolves a
 * string through GifData.emotionPaths. Mapped paths are read from this app's or another package's
 * assets, while unmapped strings or uninstalled packages fall back to the gif directory on disk. A
 * miss there starts a server lookup and an asynchronous download, whose result reaches the
 * EmotionDownListener. Decoded Gif and Bitmap objects are held in soft-reference maps keyed by
 * emotion string and shared through the single instance from getInstance, and GifNode steps one
 * Gif's frames into a reused bitmap for drawing.
 */
package com.jalritec.right.ui.emotion.gifemotion;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.img.recycling.RecyclingUtils;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.GifView.EmotionDownListener;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.gif.Gif;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GifEmotionPool {
    /**
     * Holds a decoded gif and renders its frames one after another into a
     * reusable bitmap.
     */
    public static class GifNode {
        private Bitmap frameBitmap; // bitmap the current frame is drawn into
        private int delay; // display delay of the current frame
        /**
         * Read by getFrame to decide whether a request for the current index redraws; it starts
         * false.
         */
        private boolean dirty;
        public Gif gif;
        /**
         * Frame to decode on the next call; it wraps to 0 after the last frame.
         */
        private int nextIndex;
        /**
         * Frame now held in frameBitmap; getFrame compares the caller's index against it.
         */
        private int currentIndex;
        private int width;
        private int height;
        /**
         * Both rects span 0,0 to width,height and are handed to Gif.drawFrame on each decode.
         */
        private Rect bounds, frameRect;

        final GifEmotionPool pool;

        /**
         * Reads the size from the gif at once, so gif must be non-null; no frame is decoded until
         * the first getFrame call.
         */
        public GifNode(GifEmotionPool pool, Gif gif) {
            this.pool = pool;
            this.dirty = false;
            this.gif = gif;
            this.nextIndex = 0;

            this.width = this.gif.getWidth();
            this.height = this.gif.getHeight();
            Log.d("xc", "width  "+width + " height "+height);

            this.bounds = new Rect(0, 0, this.width, this.height);

            this.frameRect = new Rect(0, 0, this.width, this.height);
        }

        /**
         * Advances one frame: it draws frame nextIndex into frameBitmap, records it as
         * currentIndex and sets delay. It returns false if gif is null or memory runs out, and in
         * that case currentIndex may already have advanced.
         */
        private boolean decodeNextFrame() {
            boolean rtn = false;
            if (this.gif != null) {
                try {
                    // The bitmap is made once, on the first decode, and reused for every later
                    // frame; a zero width or height leaves it null.
                    if (this.frameBitmap == null && this.width > 0
                            && this.height > 0) {
                        this.frameBitmap = Bitmap.createBitmap(this.width,
                                this.height, Bitmap.Config.ARGB_8888);

                    }
                    // Example with 3 frames: nextIndex 2 gives currentIndex 2, nextIndex becomes
                    // 3, and the check below wraps it to 0, so playback loops.
                    this.currentIndex = this.nextIndex++;
                    if (this.nextIndex >= this.gif.getFrameCount()) {
                        this.nextIndex = 0;
                    }
                    this.gif.decodeFrame(this.currentIndex);
                    this.gif.drawFrame(this.frameBitmap, false, this.bounds,
                            this.frameRect);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    return false;
                }

                // Delay is read only after a successful draw; a frame delay of 20 is raised to
                // GIF_MIN_DELAY_VALUE, which is 100.
                this.delay = this.gif.getFrameDelay(this.currentIndex);
                if (this.delay < GIF_MIN_DELAY_VALUE) {
                    this.delay = GIF_MIN_DELAY_VALUE;
                }
                rtn = true;
            }
            return rtn;
        }

        public int getFrameCount() {
            return this.gif.getFrameCount();
        }

        /**
         * Returns the shared frame bitmap, first decoding the next frame when index equals
         * currentIndex. It decodes whenever dirty is false, and only if ifNext is true when dirty
         * is true. A matching index moves playback on by one frame, and any other index returns
         * the bitmap as it is. The same Bitmap object is returned each time and is overwritten by
         * later decodes.
         */
        public Bitmap getFrame(boolean ifNext, int index) {
            if (index == this.currentIndex) {
                if (ifNext && this.dirty) {
                    decodeNextFrame();
                } else if (!this.dirty) {
                    decodeNextFrame();
                }
            }
            return this.frameBitmap;
        }

        public int getCurrentIndex() {
            return this.currentIndex;
        }

        /**
         * Delay of the frame last decoded, at least 100 after a successful decode and 0 before the
         * first one.
         */
        public int getDelay() {
            return this.delay;
        }
    }

    /**
     * Emotion strings the server answered with an errorcode. The list is static, so all callers
     * share it, and getGif consults it to skip further requests; entries are only ever added.
     */
    static List invalidEmotionNames = new ArrayList();
    /**
     * Floor for frame delays; smaller delays from the gif are raised to this.
     */
    private static final int GIF_MIN_DELAY_VALUE = 100;
    /**
     * Maps an emotion string to a SoftReference of a still Bitmap; an entry can outlive its
     * bitmap, which is why lookups check reference.get() for null.
     */
    private Map bitmapCache = new HashMap();
    /**
     * Maps an emotion string to a SoftReference of a decoded Gif, filled by downloads and disk
     * reads.
     */
    private Map gifCache = new HashMap();
    private static GifEmotionPool instance = null;
    /**
     * Internal app cache directory, where getBitmap looks for still images named by emotion
     * string.
     */
    private String cacheDirPath;
    /**
     * Last package list fetched by isPackageInstalled; it stays null until the first lookup
     * misses.
     */
    private List<PackageInfo> installedPackages;

    /**
     * Lazily creates the one shared pool; it is synchronized so two first calls cannot make two
     * instances.
     */
    public static synchronized GifEmotionPool getInstance() {
        if (instance == null) {
            instance = new GifEmotionPool();
        }
        return instance;
    }


    /**
     * Requires RenrenApplication.getInstance() to be ready, since the cache path is read here.
     */
    private GifEmotionPool() {
        this.cacheDirPath = RenrenApplication.getInstance().getCacheDir()
                .getAbsolutePath();
    }

    /**
     * Returns a still image for an emotion string from bitmapCache, else from a same-named file in
     * the cache directory, else from assets through the path mapped in GifData.emotionPaths.
     * Out-of-memory errors and other exceptions give null rather than propagating.
     */
    public Bitmap getBitmap(String emotionName) {
        String key = (String) GifData.emotionPaths.get(emotionName);
        Bitmap bitmap = null;
        File emotionFile = new File(this.cacheDirPath + "/" + emotionName);

        try {
            if (this.bitmapCache.containsKey(emotionName)) {
                SoftReference reference = ((SoftReference) this.bitmapCache
                        .get(emotionName));
                if (reference != null) {
                    bitmap = (Bitmap) reference.get();
                    if (bitmap != null) {
                        return bitmap;
                    }
                }
            }
            // A file that is absent, or whose canonical path leaves the cache directory (for
            // example a name containing '../'), is not read; the asset path is used instead.
            if (emotionFile == null || !emotionFile.exists()
                    || !isInsideDirectory(new File(this.cacheDirPath), emotionFile)) {
                bitmap = loadBitmap(key);
                cacheBitmap(emotionName, bitmap);
                return bitmap;

            }
            // The stale entry is dropped first, since cacheBitmap never overwrites an existing key
            // even when its reference was cleared.
            this.bitmapCache.remove(emotionName);
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(emotionFile);
                // decodeStream may give null for an unreadable file; cacheBitmap skips null, so
                // that result is returned but not cached.
                bitmap = BitmapFactory.decodeStream(fin);

                cacheBitmap(emotionName, bitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                bitmap = loadBitmap(key);
                cacheBitmap(emotionName, bitmap);
                return bitmap;
            } finally {
                Methods.closeQuietly(fin);
            }

            return bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Wraps an already decoded Gif in a new node, and null in gives null out. Each call makes a
     * separate node with its own frame position.
     */
    public GifNode createNode(Gif plain) {
        GifNode node;
        if (plain == null) {
            node = null;
        } else {
            prepare();
            node = new GifNode(this, plain);
        }
        return node;
    }

    /**
     * Returns a render node for the given emotion string, or null if its gif
     * is not available yet.
     */
    public GifNode getNode(String emotion_name, EmotionDownListener listener) {
        GifNode node;
        prepare();
        GifNode result = null;
        if (result == null) {
            // getGif returns null while a download runs; the listener then gets the Gif later, and
            // no node is built here.
            Gif plain = getGif(emotion_name, listener);
            if (plain != null) {
                result = new GifNode(this, plain);
            }
        }
        node = result;
        return node;
    }

    public void clear() {
    }

    private void prepare() {

    }

    /**
     * Downloads the gif at emotionUrl and reports the result to the listener.
     */
    final void downloadEmotion(String emotionUrl, EmotionDownListener listener,
            String emotionName) {

        // Download target; this path is deleted on any failure so a partial file does not remain.
        String tempPath = RecyclingUtils.getTempFilePath(emotionUrl);
        // The local handler captures listener, emotionName and tempPath, and checks the finished
        // file's length against the content length reported before the body.
        class MyFileHttpResponseHandler extends FileHttpResponseHandler {
            private long expectedLength = 0;

            @Override
            public void onSuccess(Object response) {
                File file = (File) response;
                // Success needs a positive reported length that the file matches exactly. With a
                // length of 5000 and 4800 bytes on disk, the download counts as failed and the
                // temp file is deleted; a reply with no positive length also fails.
                if (file != null && expectedLength > 0 && expectedLength == file.length()) {
                    Gif gif = new Gif(file.getAbsolutePath());
                    if (listener != null) {
                        // The listener is called before caching, so it runs even if the later copy
                        // into the gif directory fails.
                        listener.onEmotionLoaded(gif, "success",
                                emotionName);
                    }
                    cacheGif(emotionName, gif);
                    // Copies the temp file into the gif directory under emotionName, so
                    // loadGifFromCache finds it next time without the network.
                    saveImageToCache(emotionName, file);
                } else {
                    new File(tempPath).delete();
                    if (listener != null) {
                        listener.onEmotionLoaded(null,
                                "network failed", emotionName);
                    }
                }

            }

            @Override
            public void onFailure(Throwable error, Object file) {
                super.onFailure(error, file);
                new File(tempPath).delete();
                if (listener != null) {
                    listener.onEmotionLoaded(null, "network failed",
                            emotionName);
                }
            }

            @Override
            public boolean onContentLength(int status, long expectedLength) {
                // Stored before the superclass call so onSuccess can compare it with the saved
                // file length.
                this.expectedLength = expectedLength;
                boolean success = super.onContentLength(status, expectedLength);
                return success;
            }
        }

        HttpManager
                .createDownload(emotionUrl, tempPath,
                        new MyFileHttpResponseHandler()).execute(false);
        return;
    }

    /**
     * Asks the server for the picture address of an emotion string. Strings
     * the server rejects are remembered so they are not requested again.
     */
    private void requestEmotionFromServer(String emotionName,
            final EmotionDownListener listener) {
        // The reply carries a JSON text inside its html field. That text holds either picAddress,
        // which is downloaded, or errorcode, which marks the string invalid.
        ServiceProvider.getGifEmotion(new INetResponse() {

            @Override
            public void onResponse(INetRequest req, JsonValue jsonValue) {
                if (jsonValue instanceof JsonObject) {
                    JsonObject response = (JsonObject) jsonValue;
                    String responseString = null;
                    try {
                        // Any exception here leaves responseString null, which is reported below
                        // with the fixed network-error message.
                        responseString = response.getString("html").trim();
                    } catch (Exception e) {

                    }

                    if (responseString == null) {
                        if (listener != null) {
                            listener.onEmotionLoaded(null, "\u7f51\u7edc\u51fa\u9519",
                                    emotionName);
                        }
                        return;
                    }

                    try {
                        JSONObject jobj = new JSONObject(responseString);
                        // getString throws JSONException when picAddress is absent, which sends
                        // control to the errorcode check in the catch.
                        String picAddress = jobj.getString("picAddress")
                                .trim();

                        if (TextUtils.isEmpty(picAddress)) {
                            if (listener != null) {
                                listener.onEmotionLoaded(null, "\u7f51\u7edc\u51fa\u9519",
                                        emotionName);
                            }
                            return;
                        }

                        downloadEmotion(picAddress, listener, emotionName);
                    } catch (JSONException e) {
                        // The text is parsed again to tell a server rejection, marked by
                        // errorcode, apart from malformed or unexpected text.
                        JSONObject jobj;
                        try {
                            jobj = new JSONObject(responseString);
                            jobj.getString("errorcode");
                            // Remembered so getGif answers later calls for this string without a
                            // request, as long as the string has no entry in GifData.emotionPaths.
                            invalidEmotionNames.add(emotionName);
                            if (listener != null) {
                                listener.onEmotionLoaded(null, "\u4e0d\u662f\u8868\u60c5\u5b57\u7b26\u4e32",
                                        emotionName);
                            }
                            return;
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            if (listener != null) {
                                listener.onEmotionLoaded(null, "\u7f51\u7edc\u51fa\u9519",
                                        emotionName);
                            }
                            return;
                        }

                    }
                }
            }
        }, false, emotionName);
    }

    /**
     * Adds only when no entry exists. A cleared reference under the same key blocks new values
     * until the key is removed, as loadGifFromCache does before re-reading.
     */
    private void cacheGif(String key, Gif value) {
        if (value != null && !this.gifCache.containsKey(key)) {
            this.gifCache.put(key, new SoftReference(value));
        }
    }

    /**
     * Looks in gifCache, then in the gif directory. On a miss it starts the server lookup and
     * returns null at once, and the listener receives the Gif when the download completes.
     */
    private Gif loadGifFromCache(String emotionName,
            EmotionDownListener listener) {

        Gif gif = null;
        // getGifDirectory ends with '/gif/', so the name is appended with no separator.
        File emotionFile = new File(getGifDirectory() + emotionName);

        if (this.gifCache.containsKey(emotionName)) {
            SoftReference reference = ((SoftReference) this.gifCache
                    .get(emotionName));
            if (reference != null && reference.get() != null) {
                gif = (Gif) reference.get();
                return gif;
            }
        }
        if (emotionFile == null || !emotionFile.exists()
                || !isInsideDirectory(new File(getGifDirectory()), emotionFile)) {
            requestEmotionFromServer(emotionName, listener);
            gif = null;
        } else {

            // Removed before re-reading so that cacheGif, which keeps existing keys, stores the
            // freshly read Gif.
            this.gifCache.remove(emotionName);

            FileInputStream fis = null;
            try {
                fis = new FileInputStream(emotionFile);

                byte[] buffer = readStreamBytes(fis);
                // buffer is null when reading failed; then nothing is cached and null is returned.
                if (buffer != null) {
                    gif = new Gif(buffer, 0, buffer.length);
                    cacheGif(emotionName, gif);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                gif = null;

            } finally {
                Methods.closeQuietly(fis);
            }

        }

        return gif;
    }

    /**
     * Prefers the external cache directory when storage is mounted; if that call throws, for
     * instance when getExternalCacheDir returns null, it falls back to the internal cache. Every
     * branch ends with '/gif/'.
     */
    private String getGifDirectory() {
        String dirName;

        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            try {
                dirName = RenrenApplication.getInstance().getExternalCacheDir()
                        .getAbsolutePath()
                        + "/gif/";
            } catch (Exception e) {
                dirName = RenrenApplication.getInstance().getCacheDir()
                        .getAbsolutePath()
                        + "/gif/";
            }
        } else {
            dirName = RenrenApplication.getInstance().getCacheDir()
                    .getAbsolutePath()
                    + "/gif/";
        }
        return dirName;
    }

    /**
     * Reads the whole stream into a byte array; returns null on failure.
     */
    private byte[] readStreamBytes(InputStream is) {
        int readLen = 0;
        byte[] buffer = new byte[100];
        ByteArrayOutputStream baos = null;
        byte[] imageData = null;
        try {
            baos = new ByteArrayOutputStream();
            // Copies the stream in 100-byte chunks until read returns -1 or 0; the stream is not
            // closed here, so callers close it.
            while ((readLen = is.read(buffer, 0, 100)) > 0) {
                baos.write(buffer, 0, readLen);
            }
        } catch (IOException e) {
            // Setting baos to null makes the finally block skip toByteArray, so partial data is
            // dropped and null is returned.
            baos = null;
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            baos = null;
            e.printStackTrace();
        } finally {
            if (baos != null) {
                imageData = baos.toByteArray();
            }
        }
        return imageData;
    }

    /**
     * Looks the emotion string up in the local assets, in an installed
     * emotion package, in the cache or finally on the server.
     */
    public Gif getGif(String emotion_name, EmotionDownListener listener) {
        Gif gif = null;
        if (emotion_name != null) {
            String emotionName = null;
            try {
                // An unmapped string makes get return null and trim throw, which leaves
                // emotionName null; a mapped string gives an asset path.
                emotionName = ((String) GifData.emotionPaths.get(emotion_name)).trim();

            } catch (Exception e) {

            }
            // Known-invalid strings are answered at once with the fixed rejection message and no
            // lookup; a string that has since gained a mapping is not blocked.
            if (invalidEmotionNames.contains(emotion_name)
                    && emotionName == null) {
                if (listener != null) {
                    listener.onEmotionLoaded(null, "\u4e0d\u662f\u8868\u60c5\u5b57\u7b26\u4e32",
                            emotion_name);
                }
            } else {
                if (emotionName == null) {
                    gif = loadGifFromCache(emotion_name, listener);
                } else {
                    // Paths containing 'remote' belong to a separate emotion package; the first
                    // GifData.emotionList entry contained in the path is taken as its package
                    // name.
                    if (emotionName.contains("remote")) {
                        String packageName = "";
                        for (int i = 0; i < GifData.emotionList.size(); i++) {
                            if (emotionName.contains((String) GifData.emotionList.get(i))) {
                                try {

                                    packageName = (String) GifData.emotionList.get(i);
                                } catch (Exception e) {
                                    e.printStackTrace();

                                    packageName = "";
                                }
                                break;
                            }
                        }

                        // With no matching entry, or with the package not installed, the lookup
                        // falls back to the disk cache and server, keyed by the original emotion
                        // string.
                        if (packageName == null || packageName.trim().equals("")
                                || (!isPackageInstalled(packageName))) {
                            gif = loadGifFromCache(emotion_name, listener);

                        } else {
                            // createContextForPackage returns null when the package cannot be
                            // found; loadGifFromAssets then fails inside its try and returns null.
                            Context otherContext = createContextForPackage(packageName);
                            gif = loadGifFromAssets(otherContext, emotionName);
                        }

                    } else {
                        // Non-remote paths are read from this app's assets as '<path>.gif'.
                        gif = loadGifFromAssets(RenrenApplication.getInstance(),
                                emotionName);
                    }
                }
            }
        }
        return gif;
    }

    /**
     * Reads '<emotionName>.gif' from the given context's assets and decodes it; any exception,
     * including one from a null context, gives null.
     */
    private Gif loadGifFromAssets(Context context, String emotionName) {
        Gif gif;
        try {
            InputStream is = context.getAssets().open(emotionName + ".gif");
            byte[] bytes = readStreamBytes(is);
            // Closed right after reading and before decoding, since readStreamBytes does not close
            // it.
            Methods.closeQuietly(is);
            if (bytes != null) {
                gif = new Gif(bytes, 0, bytes.length);
            } else {

                gif = null;
            }
        } catch (Exception e) {
            e.printStackTrace();

            gif = null;

        }

        return gif;
    }

    /**
     * Makes the same source choice as getGif for mapped paths but never touches the network, so an
     * uninstalled or unidentified remote package gives null.
     */
    private Bitmap loadBitmap(String emotionName) {
        if (emotionName == null)
            return null;

        String path = RenrenApplication.getInstance().getCacheDir()
                .getAbsolutePath()
                + "/" + emotionName;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_4444 uses two bytes per pixel against four for ARGB_8888, and the decoder treats it
        // only as a preference.
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;

        if (emotionName.contains("remote")) {
            String packageName = "";

            for (int i = 0; i < GifData.emotionList.size(); i++) {
                if (emotionName.contains((String) GifData.emotionList.get(i))) {
                    packageName = (String) GifData.emotionList.get(i);
                    break;
                }

            }

            if (packageName == null || packageName.trim().equals("")) {
                return null;
            }

            if (isPackageInstalled(packageName)) {

                Context otherContext = createContextForPackage(packageName);
                return decodeAssetBitmap(emotionName, otherContext, options,
                        path);
            } else {
                return null;
            }
        } else {
            return decodeAssetBitmap(emotionName,
                    RenrenApplication.getInstance(), options, path);
        }
    }

    /**
     * Copies a file into the gif directory under tag once, leaving an existing target as it is.
     * Errors are printed, not thrown, so callers learn nothing of a failed copy.
     */
    public void saveImageToCache(String tag, File file) {
        String fileName = tag;
        FileInputStream fin = null;
        FileOutputStream fos = null;

        if (TextUtils.isEmpty(tag) || file == null || !file.exists()) {
            Log.e("GifEmotionPool", "saveImageSDK failed, invalid parameter");
            return;
        }
        String filePath = getGifDirectory() + fileName;
        try {
            File dstFile = new File(filePath);
            // Rejects tags whose canonical target would fall outside the gif directory, such as
            // ones containing '..'.
            if (!isInsideDirectory(new File(getGifDirectory()), dstFile)) {
                Log.e("GifEmotionPool", "saveImageSDK failed, invalid parameter");
                return;
            }
            if (dstFile.exists()) {
                // already cached
                return;
            }
            File parentFile = dstFile.getParentFile();
            // The gif directory may not exist on first use; mkdirs creates it along with any
            // missing parents.
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            fin = new FileInputStream(file);
            fos = new FileOutputStream(dstFile);
            byte[] buff = new byte[1024];
            int len;
            while ((len = fin.read(buff)) > 0) {
                fos.write(buff, 0, len);
            }
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Checks whether a package whose name contains packageName is installed,
     * refreshing the cached package list if it is not found there.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = RenrenApplication.instance.getPackageManager();

        boolean isInstalled = false;
        // Checks the cached list first. The match is by substring, so 'emo' would match any
        // package name containing it.
        if (installedPackages != null && installedPackages.size() > 0) {
            for (PackageInfo p : installedPackages) {
                if (p.packageName != null && p.packageName.contains(packageName)) {
                    isInstalled = true;
                }
            }
        }

        if (!isInstalled) {
            // Only a miss triggers a fresh query, which also replaces the cached list for later
            // calls; the flag value is passed unchanged.
            installedPackages = pm.getInstalledPackages(8192);
            for (PackageInfo p : installedPackages) {
                if (p.packageName != null && p.packageName.contains(packageName)) {
                    isInstalled = true;
                }
            }
        }

        return isInstalled;
    }

    /**
     * Builds a context for another installed package so its assets can be opened; it returns null
     * if the name is unknown.
     */
    private Context createContextForPackage(String packageName) {
        Context con;
        try {
            con = RenrenApplication.getInstance().createPackageContext(
                    packageName,
                    RenrenApplication.getInstance().CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            con = null;
        }
        return con;
    }

    /**
     * Decodes '<emotionName>.gif' from the context's assets with the given options as a single
     * still image; a missing asset gives null.
     */
    private Bitmap decodeAssetBitmap(String emotionName, Context context,
            BitmapFactory.Options options, String path) {
        InputStream inputStream = null;
        Bitmap defaultBitmap = null;
        try {

            inputStream = context.getAssets().open(emotionName + ".gif");
        } catch (IOException e) {

            e.printStackTrace();
            inputStream = null;
        }
        if (inputStream != null)
            defaultBitmap = BitmapFactory.decodeStream(inputStream, null,
                    options);
        Methods.closeQuietly(inputStream);
        return defaultBitmap;
    }

    /**
     * Works like cacheGif: null is never stored and an existing key is kept, so stale keys have to
     * be removed first.
     */
    private void cacheBitmap(String key, Bitmap value) {
        if (value != null && !this.bitmapCache.containsKey(key)) {
            SoftReference ref = new SoftReference(value);
            this.bitmapCache.put(key, ref);
        }
    }

    /**
     * Example: dir /c and file /c/x.gif give '/c/x.gif', which starts with '/c/', so the result is
     * true; /c/../x.gif resolves to /x.gif and gives false. The appended separator also rejects
     * the directory itself and siblings such as /cx. Resolution errors give false.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
