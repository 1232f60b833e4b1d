/*
 * Downloads APK files from a list of URLs into a downloads folder on external storage, as an
 * AsyncTask. onPreExecute checks that storage is mounted and creates the folder. download then
 * handles each URL in turn: it checks the content type, takes a file name from the URL path and
 * streams the body to disk. finish hands the resulting file to the callback on the UI thread. At
 * each failure point the callback's shouldAbort decides whether the task is cancelled or carries
 * on with a fallback or the next URL.
 */
package com.meltavex.meet.utils;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApkDownloader extends AsyncTask<URL, Integer, Void> {
    private static final String TAG = "ApkDownloader";
    /**
     * Copy buffer size: 512 × 1024 = 524,288 bytes.
     */
    private static final int SIZE_512K = 524288;
    /**
     * Set in onPreExecute and used by download as the parent folder of each saved file.
     */
    private File downloadDir;
    private ApkDownloader$Callback callback;
    /**
     * Shared between the background loop and finish. After the loop it holds the file of the last
     * URL that reached the copy step. It is null if no URL got that far, or if that copy hit an
     * IOException other than FileNotFoundException.
     */
    private File apkFile;

    public ApkDownloader(ApkDownloader$Callback callback) {
        this.callback = callback;
    }

    /**
     * Opens a connection and reads its content type, which makes the connection contact the
     * server; only an APK MIME type returns the connection. Both failure paths return null.
     * download only skips to the next URL on null, without checking whether shouldAbort cancelled
     * the task.
     */
    private URLConnection checkUrl(URL data) {
        try {
            URLConnection conn = data.openConnection();
            String type = conn.getContentType();
            // a non-APK content type yields null, so that URL is skipped
            if (!"application/vnd.android.package-archive".equals(type)) {
                if (callback.shouldAbort(ApkDownloader$Callback.NO_SUCH_FILE)) {
                    cancel(true);
                }
                return null;
            }
            return conn;
        } catch (IOException e) {
            Log.d(TAG, "@checkURL " + e.getMessage());
            if (callback.shouldAbort(ApkDownloader$Callback.CHECK_URL_FAILED)) {
                cancel(true);
            }
            return null;
        }
    }

    @Override
    protected Void doInBackground(URL... urls) {
        return download(urls);
    }

    protected Void download(URL...urls) {
        for(URL url : urls) {
            URLConnection conn = checkUrl(url);
            if (conn == null)
                continue;
            // A length of -1 means the server sent no size; if the callback lets it continue, the
            // download goes ahead without a known length.
            if (conn.getContentLength() == -1) {
                if(callback.shouldAbort(ApkDownloader$Callback.NO_SUCH_FILE_AND_SIZE)) {
                    cancel(true);
                    return null;
                }
            }

            // Takes the last path segment ending in .apk from URL.getFile(), which includes any
            // query string. For example, /files/v2/app.apk gives app.apk, while /get?id=5 does not
            // match.
            Matcher m = Pattern.compile(".*/(.*\\.apk)$").matcher(conn.getURL().getFile());
            String filename =  "";
            if (m.find()) {
                filename = m.group(1);
            } else {
              if(callback.shouldAbort(ApkDownloader$Callback.FILE_ILL_NAME)) {
                  cancel(true);
                  return null;
              } else {
                  // The fallback name is the current time in milliseconds, with no .apk extension.
                  filename = String.valueOf(Calendar.getInstance().getTimeInMillis());
              }
            }
            byte[]    buffer = new byte[SIZE_512K];
            int length = 0;
            FileOutputStream out = null;
            InputStream in = null;
            apkFile = null;
            try {
                apkFile = new File(downloadDir, filename);
                // If the callback allows it, an existing file is deleted just below and replaced.
                if (apkFile.exists()) {
                    if(callback.shouldAbort(ApkDownloader$Callback.FILE_EXISTED)) {
                        cancel(true);
                        return null;
                    }
                }
                if (apkFile.delete()) {
                    ;// do nothing
                }
                out = new FileOutputStream(apkFile);
                in = conn.getInputStream();
                // read returns -1 at end of stream; a zero-length read writes nothing.
                while((length = in.read(buffer)) != -1) {
                    if (length > 0) {
                        out.write(buffer, 0, length);
                    }
                }
                in.close();
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                Log.d(TAG, "@doInBackground " + e.getMessage());
                if(callback.shouldAbort(ApkDownloader$Callback.FILE_DOWNLOADING_FAILED_WITHIN_FILE)) {
                    cancel(true);
                    return null;
                }
            } catch (IOException e) {
                Log.d(TAG, "@doInBackground " + e.getMessage());
                // The partial file is removed and apkFile is cleared, so finish reports null for
                // this URL.
                apkFile.delete();
                apkFile = null;
                if (callback.shouldAbort(ApkDownloader$Callback.FILE_DOWNLOADING_FAILED_WITHIN_IO)) {
                    cancel(true);
                    return null;
                }
            } finally {
                // Closes the streams that an exception left open before the closes above ran.
                try { if (in != null) in.close(); } catch (IOException ignored) { }
                try { if (out != null) out.close(); } catch (IOException ignored) { }
            }
        }// for
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        finish(result);
    }

    /**
     * AsyncTask does not call onPostExecute after cancel(true), so onDownloaded only runs for
     * tasks that were not cancelled.
     */
    protected void finish(Void result) {
        Log.d(TAG, "@onPostExecute finished");
        callback.onDownloaded(apkFile);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // If storage is not mounted and the callback lets it continue, the folder below is still
        // built and created.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (callback.shouldAbort(ApkDownloader$Callback.NO_EXTERNAL_STORAGE)) {
                cancel(true);
                return;
            }
        }
        downloadDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Renren/downloads");
        if (!downloadDir.exists()) {
            // mkdirs also creates missing parent folders; only its failure is reported, as
            // CREATE_FILE_FAILED.
            if (downloadDir.mkdirs()) {
             ;// do nothing
            } else {
                if(callback.shouldAbort(ApkDownloader$Callback.CREATE_FILE_FAILED)) {
                    cancel(true);
                    return;
                }
            }
        }
    }
}
