package com.meltavex.newnet;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

/**
 * Receives the outcome of one HTTP request. The client calls sendStart / sendResponse / sendFailure / sendFinish
 * from its worker thread; the body is read by parseResponse on that worker thread, and the callbacks (onStart,
 * onSuccess, onFailure, onCancel, onFinish) are then run on the thread of getUiHandler() (the main looper by
 * default), or right away when the request runs synchronously or there is no such handler.
 */
public abstract class HttpResponseHandler {

    private static Handler mainHandler;

    /** The request this handler answers; set by HttpRequestWrapper.setResponseHandler. */
    protected HttpRequestWrapper request;

    private volatile boolean cancelled = false;
    private volatile boolean cancelNotified = false;
    private volatile boolean synchronous = false;
    private Throwable error;

    public void setRequest(HttpRequestWrapper request) {
        this.request = request;
    }

    public HttpRequestWrapper getRequest() {
        return request;
    }

    /** The failure of the last attempt, or null. */
    public Throwable getError() {
        return error;
    }

    /** True once cancel() was called (by the client's cancelRequests or by a refused content length). */
    public boolean isCancelled() {
        return cancelled;
    }

    /** Marks the request as cancelled: the body is no longer read and onCancel follows. */
    public void cancel() {
        cancelled = true;
    }

    /** Callbacks run on the calling thread (true: SyncHttpClient, FileDownloader) or through getUiHandler(). */
    public void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }

    /** Where callbacks are delivered: the main looper unless a subclass gives another handler (or null: inline). */
    public Handler getUiHandler() {
        synchronized (HttpResponseHandler.class) {
            if (mainHandler == null) {
                Looper main = Looper.getMainLooper();
                if (main != null) {
                    mainHandler = new Handler(main);
                }
            }
            return mainHandler;
        }
    }

    // ---- callbacks; subclasses override what they need ----

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onCancel() {
    }

    /** Download progress: percent of the content length and the bytes read so far. */
    public void onProgress(int percent, int current) {
    }

    /** Upload progress: percent of the body and the bytes written so far. */
    public void onUploadProgress(int percent, int current) {
    }

    /**
     * Told the status and content length before the body is read (on the worker thread). Returning false cancels
     * the request: the body is not read and onCancel follows.
     */
    public boolean onContentLength(int statusCode, long contentLength) {
        return true;
    }

    /** The parsed body (what parseResponse returned). */
    public void onSuccess(Object response) {
    }

    /** The request failed; content is what could be read of the body, or null. */
    public void onFailure(Throwable error, Object content) {
    }

    /** Reads the response body into the result handed to onSuccess (runs on the worker thread). */
    protected abstract Object parseResponse(int statusCode, HttpEntity entity);

    // ---- delivery, used by the clients ----

    protected void post(Runnable r) {
        Handler h = synchronous ? null : getUiHandler();
        if (h == null || h.getLooper() == Looper.myLooper()) {
            r.run();
        } else {
            h.post(r);
        }
    }

    public void sendStart() {
        post(new Runnable() {
            @Override
            public void run() {
                onStart();
            }
        });
    }

    public void sendFinish() {
        post(new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        });
    }

    public void sendCancel() {
        if (cancelNotified) {
            return;
        }
        cancelNotified = true;
        post(new Runnable() {
            @Override
            public void run() {
                onCancel();
            }
        });
    }

    public void sendSuccess(final Object result) {
        post(new Runnable() {
            @Override
            public void run() {
                onSuccess(result);
            }
        });
    }

    public void sendFailure(final Throwable t, final Object content) {
        error = t;
        post(new Runnable() {
            @Override
            public void run() {
                onFailure(t, content);
            }
        });
    }

    /**
     * Handles a received response: asks onContentLength, reads the body with parseResponse and reports
     * onSuccess; a status of 300 or more is reported as onFailure with an HttpResponseException.
     */
    public void sendResponse(HttpResponse response) {
        StatusLine status = response.getStatusLine();
        int statusCode = status.getStatusCode();
        HttpEntity entity = response.getEntity();
        if (isCancelled()) {
            consume(entity);
            sendCancel();
            return;
        }
        if (!onContentLength(statusCode, entity != null ? entity.getContentLength() : 0)) {
            cancel();
            consume(entity);
            sendCancel();
            return;
        }
        if (statusCode >= 300) {
            consume(entity);
            sendFailure(new HttpResponseException(statusCode, status.getReasonPhrase()), null);
            return;
        }
        error = null;
        Object result = parseResponse(statusCode, entity);
        if (isCancelled()) {
            sendCancel();
            return;
        }
        if (error != null) {
            // parseResponse reported the failure itself (sendFailure)
            return;
        }
        sendSuccess(result);
    }

    private static void consume(HttpEntity entity) {
        if (entity != null) {
            try {
                EntityUtils.consume(entity);
            } catch (Exception e) {
                // the connection is dropped instead
            }
        }
    }
}
