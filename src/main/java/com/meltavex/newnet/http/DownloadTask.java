/*
 * Runs one file download off the calling thread as an AsyncTask, with every result delivered only
 * through the given handler and never through the task's own return value.
 */
package com.meltavex.newnet.http;

import android.os.AsyncTask;

import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.IRequestHost;

class DownloadTask extends AsyncTask {
    private String url;
    private String path;
    private FileHttpResponseHandler handler;
    private IRequestHost host;
    
    DownloadTask(String url, String path, FileHttpResponseHandler handler, IRequestHost host) {
        this.url = url;
        this.path = path;
        this.handler = handler;
        this.host = host;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Uses the overload that passes resume as false, so an existing file at path is truncated
        // and downloaded again.
        FileDownloader.downloadFile(url, path, handler, host);
        return null;
    }
}
