/*
 * Downloads the APK on a background thread and reports back on the UI thread. doInBackground
 * passes the URL and base name to downloadFile, which returns the saved path or null.
 * onProgressUpdate forwards whole percentages to the progress dialog, and onPostExecute either
 * installs and signals code 2 or cleans up and signals code 3. The shared state lives in the
 * DownloadDialog passed in (its activity, dialogs, handler and upgradeType) and in the static
 * UpgradeManager.upgrading flag.
 */
package com.jalritec.right.upgrade;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalritec.right.R;
import com.jalritec.right.utils.Methods;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

class DownloadDialog$DownloadTask extends AsyncTask<String, Integer, String> {
    final DownloadDialog dialog;

    DownloadDialog$DownloadTask(DownloadDialog downloadDialog) {
        this.dialog = downloadDialog;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        return downloadInBackground(params);
    }

    @Override
    protected void onPostExecute(String fileName) {
        onDownloadFinished(fileName);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        onProgressUpdated(progress);
    }

    /**
     * params[0] is the URL and params[1] the base file name, as built by the dialog's button
     * handlers.
     */
    protected String downloadInBackground(String... params) {
        String apkLocalPath = downloadFile(params[0], params[1]);
        return apkLocalPath;
    }

    /**
     * Runs on the UI thread. A non-empty path means success: a toast, installation for types 2 and
     * 3, then message 2 to the handler. Null or empty means failure: upgrading is cleared, a
     * failure toast shows only if an upgrade dialog exists, type 3 triggers a new check, and
     * message 3 is sent. In both cases the progress dialog is then dismissed.
     */
    protected void onDownloadFinished(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                File mapToFile = new File(result);
                Methods.showToast(this.dialog.activity.getString(R.string.download_apk_finished), false);
                if (this.dialog.upgradeType == 2 || this.dialog.upgradeType == 3) {
                    this.dialog.installApk(mapToFile);
                }
                if (this.dialog.handler != null) {
                    this.dialog.handler.obtainMessage(2).sendToTarget();
                }
            } else {
                UpgradeManager.upgrading = false;
                if (this.dialog.upgradeDialog != null) {
                    Methods.showPostedResToast(R.string.download_apk_failed, false);
                    this.dialog.upgradeDialog.dismiss();
                }
                if (this.dialog.upgradeType == 3) {
                    UpgradeManager.instance.checkUpgrade(this.dialog.activity, null);
                }
                if (this.dialog.handler != null) {
                    this.dialog.handler.obtainMessage(3).sendToTarget();
                }
            }
            if (this.dialog.progressDialog != null) {
                this.dialog.progressDialog.dismiss();
            }
        } catch (Exception e) {
            // Any exception thrown above gets the same cleanup as a failed download, but no
            // handler message is sent.
            if (this.dialog.upgradeDialog != null) {
                Methods.showPostedResToast(R.string.download_apk_failed, false);
                this.dialog.upgradeDialog.dismiss();
            }
            if (this.dialog.progressDialog != null) {
                this.dialog.progressDialog.dismiss();
            }
            if (this.dialog.upgradeType == 3) {
                UpgradeManager.instance.checkUpgrade(this.dialog.activity, null);
            }
            UpgradeManager.upgrading = false;
            e.printStackTrace();
        }
    }

    protected void onProgressUpdated(Integer... progress) {
        // Values outside 1 to 100 are ignored; the progress dialog's max is 100.
        if (progress[0].intValue() > 0 && progress[0].intValue() <= 100 && this.dialog.progressDialog != null) {
            this.dialog.progressDialog.setProgress(progress[0].intValue());
        }
    }

    protected String downloadFile(String url, String fileName) {
        String savePath;
        // Without a network the method returns null at once, which onDownloadFinished treats as a
        // failure.
        if (!Methods.isNetworkAvailable(this.dialog.activity, false)) {
            savePath = null;
        } else {
            // The target path is downloadDir plus the base name plus .apk; an existing file of
            // that name is overwritten when FileOutputStream opens it.
            savePath = new StringBuffer().append(DownloadDialog.downloadDir).append(fileName).append(".apk").toString();
            InputStream apkInput = null;
            OutputStream apkOutput = null;
            try {
                URL downloadUrl = new URL(url);
                URLConnection urlConn = downloadUrl.openConnection();
                // Both timeouts are 600000 ms, which is ten minutes.
                urlConn.setConnectTimeout(600000);
                urlConn.setReadTimeout(600000);
                urlConn.connect();
                // The results of mkdirs and createNewFile are not checked; if the file still
                // cannot be opened, FileOutputStream throws and the catch block cleans up.
                File tempFile = new File(DownloadDialog.downloadDir);
                if (!tempFile.exists()) {
                    tempFile.mkdirs();
                }
                File mapToFile = new File(savePath);
                if (!mapToFile.exists()) {
                    mapToFile.createNewFile();
                }
                // getContentLength gives -1 when the server sends no length; percent then stays 0
                // and no progress is published.
                int fileSize = urlConn.getContentLength();
                long downloadSize = 0;
                apkInput = new BufferedInputStream(urlConn.getInputStream());
                apkOutput = new FileOutputStream(mapToFile);
                // The whole body is collected in memory and written only after the last read, so
                // the file on disk stays empty until the download completes.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[100];
                int prePercent = 0;
                while (true) {
                    int len = apkInput.read(buffer, 0, buffer.length);
                    // read returns -1 at the end of the stream; a length of 0 is also treated as
                    // the end.
                    if (len <= 0) {
                        break;
                    }
                    downloadSize += len;
                    baos.write(buffer, 0, len);
                    int percent = 0;
                    if (fileSize > 0) {
                        // The product is computed as a long: 1,000,000 of 2,000,000 bytes gives
                        // 100,000,000 / 2,000,000 = 50.
                        percent = (int) (downloadSize * 100 / fileSize);
                    }
                    // Publishing only on a change sends each percentage once, rather than once per
                    // 100-byte read.
                    if (prePercent != percent) {
                        prePercent = percent;
                        publishProgress(Integer.valueOf(percent));
                    }
                }
                byte[] bytes = baos.toByteArray();
                apkOutput.write(bytes);
                apkOutput.flush();
                apkOutput.close();
                apkInput.close();
            } catch (Exception e) {
                // On any failure both streams are closed, the partial file is removed, and null is
                // returned.
                e.printStackTrace();
                Methods.closeQuietly(apkOutput);
                Methods.closeQuietly(apkInput);
                File mapToFile2 = new File(savePath);
                if (mapToFile2.exists()) {
                    mapToFile2.delete();
                }
                savePath = null;
            }
        }
        return savePath;
    }
}
