/*
 * Downloads HTTP resources using a new Apache HttpClient for each call. fetchBinary hands the
 * whole response to a binary handler, while downloadFile streams the body into a file and can
 * resume from the file's current length with a byte range. Both end with onFinish from a finally
 * block after shutting down the client's connection manager, so onFinish follows every cancel,
 * error, failure or success callback. createHttpClient gives every client 30-second timeouts and,
 * when not on Wi-Fi, the system default proxy.
 */
package com.meltavex.newnet.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;
import android.util.Log;

import com.meltavex.newnet.BinaryHttpResponseHandler;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.HttpManager;
import com.meltavex.newnet.IRequestHost;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class FileDownloader {
    /**
     * Runs on the calling thread: the handler is made synchronous before onStart, and a response
     * that arrives after the thread was interrupted gets no callback except onFinish.
     */
    public static void fetchBinary(String url, BinaryHttpResponseHandler handler) {
        if (TextUtils.isEmpty(url) || handler == null)
            return;

        HttpClient client = null;
        try {
            handler.setSynchronous(true);
            handler.onStart();
            client = createHttpClient();
            HttpGet request = new HttpGet(url);
            HttpResponse response = client.execute(request);

            if (!Thread.currentThread().isInterrupted()) {
                handler.sendResponse(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.onFailure(e, null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            handler.onFailure(e, null);
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
            handler.onFinish();
        }
    }

    public static void downloadFile(String url, String fileName, FileHttpResponseHandler handler) {
        downloadFile(url, fileName, handler, null);
    }

    public static void downloadFile(String url, String fileName, FileHttpResponseHandler handler, IRequestHost host) {
        downloadFile(url, fileName, handler, host, false);
    }

    /**
     * Blocking download into fileName. With resume true and an existing file, only the bytes after
     * the file's length are requested and appended; otherwise the file is emptied and rewritten.
     * Cancellation is polled through host before the request and before each chunk, and through
     * handler.isCancelled() for each chunk.
     */
    public static void downloadFile(String url, String fileName, FileHttpResponseHandler handler, IRequestHost host,
            boolean resume) {
        Log.v("IMAGE_LOADER", "FileDownloader(), url:" + url);
        
        final int bufferSize = 1024;
        File file = new File(fileName);
        HttpClient client = createHttpClient();
        RandomAccessFile rFile = null;
        try {
            //判断是否上层还需要下载这个文件
            if (host != null && !host.isAvailable()) {
                handler.onCancel();
                return;
            }

            HttpGet request = new HttpGet(url);
            long offset = 0;

            if (resume && file.exists()) {
                offset = file.length();
                // Asks for everything from offset to the end, e.g. a 500-byte partial file sends
                // bytes=500-.
                request.addHeader("RANGE", "bytes=" + offset + "-");
            }

            HttpResponse response = client.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            
            //由处理器根据响应状态和长度决定是否继续下载，否则取消
            HttpEntity entity = response.getEntity();
            // A missing entity is reported as length 0, and a false answer ends with onCancel
            // before the status is looked at.
            if (!handler.onContentLength(statusCode, (entity != null? entity.getContentLength() : 0)))
            {
            	handler.onCancel();
            	return;
            }
            
            // Redirects and error statuses stop here and go to onHttpError, before anything is
            // written to the file.
            if (handler != null && statusCode >= 300) {
                handler.onHttpError(new HttpResponseException(statusCode, response.getStatusLine().getReasonPhrase()),
                        new File(fileName));
                return;
            }

            // Without a body or a target path the download ends with no success or failure
            // callback, only onFinish.
            if (entity == null || TextUtils.isEmpty(fileName)) {
                return;
            }
            
            if (!resume || !file.exists()) {
                file.createNewFile();
            }
           

            rFile = new RandomAccessFile(fileName, "rw");
            // A server that ignores the range sends the whole body, so the file starts over.
            if (offset > 0 && statusCode != HttpStatus.SC_PARTIAL_CONTENT)
                offset = 0;
            // A fresh or restarted download empties the file, so old bytes past the end of the new
            // body cannot remain.
            if (offset == 0)
                rFile.setLength(0);
            InputStream inStream = entity.getContent();
            long length = entity.getContentLength();
            Log.d("devlog", "totalLength="+length);
            // A zero length is raised to 1 so the percentage below does not divide by zero.
            if (length == 0)
                length = 1;
            int current = 0;
            // Writing starts at the file's current end: its full length when resuming, 0 after
            // truncation.
            rFile.seek(file.length());
            byte[] buf = new byte[bufferSize];

            while (true) {
                // End of stream returns -1, which takes the else branch and reports success with
                // the File.
                int len = inStream.read(buf, 0, bufferSize);
                if (len > 0) {
                  //下载过程中再次检查是否需要取消
                    if (host != null && !host.isAvailable()) {
                        handler.onCancel();
                        return;
                    }

                    if (handler.isCancelled()) {
                        handler.onCancel();
                        return;
                    }
                    rFile.write(buf, 0, len);
                    current += len;
                    // The percentage covers the whole file, counting resumed bytes: offset 500,
                    // remaining length 1500 and current 750 give 1250 * 100 / 2000 = 62. The
                    // second argument counts only the bytes read in this call.
                    handler.onProgress((int) ((current + offset) * 100.f / (length + offset)), current);
                } else {
                    handler.onSuccess((Object) file);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.onFailure(e, null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            handler.onFailure(e, null);
        } finally {
            if (rFile != null) {
                try {
                    rFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            client.getConnectionManager().shutdown();
            handler.onFinish();
        }
    }

    /**
     * The pool allows 10 connections in total and per route, and 30 seconds bound the wait for a
     * pooled connection, the connect and each socket read.
     */
    private static HttpClient createHttpClient() {
        BasicHttpParams params = new BasicHttpParams();
        ConnManagerParams.setTimeout(params, 30000);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(10));
        ConnManagerParams.setMaxTotalConnections(params, 10);
        HttpConnectionParams.setSoTimeout(params, 30000);
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        DefaultHttpClient httpclient = new DefaultHttpClient(params);

        Context context = HttpManager.getContext();
        if (null != context) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            // A proxy is set only when a network is active and it is not Wi-Fi, and only if the
            // system reports a host and a positive port. Without a context from HttpManager, no
            // proxy is configured.
            if (null != activeNetwork && activeNetwork.getType() != ConnectivityManager.TYPE_WIFI) {
                String proxy = Proxy.getDefaultHost();
                int port = Proxy.getDefaultPort();

                if (!TextUtils.isEmpty(proxy) && port > 0) {
                    HttpHost host = new HttpHost(proxy, port);
                    httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
                }
            }
        }

        return httpclient;
    }
}
