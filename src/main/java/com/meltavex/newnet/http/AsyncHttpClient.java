/*
 * Runs wrapped HTTP requests off the caller's thread. sendRequest submits a task to this
 * instance's executor, or to a lazily made cached pool shared by all instances. The task calls
 * runRequest, which turns the wrapper into an Apache GET or POST through buildRequest and executes
 * it on one static client shared by all instances. Three per-instance lists track pending work:
 * futures and handlers, guarded by the futures lock, and executing Apache requests, guarded by
 * their own lock. cancelRequests uses them to flag handlers, cancel tasks and, when asked, abort
 * requests in flight.
 */
package com.meltavex.newnet.http;

import android.util.Log;

import com.meltavex.newnet.HttpRequestWrapper;
import com.meltavex.newnet.HttpRequestWrapper$HttpType;
import com.meltavex.newnet.HttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Sends HttpRequestWrapper requests on an executor (set by HttpClientFactory per priority) through one shared,
 * thread-safe Apache HttpClient. GET requests are retried up to 3 times, 1.5 s apart (RetryHandler); POSTs never.
 * The outcome goes to the request's HttpResponseHandler: sendStart, then sendResponse or sendFailure, then
 * sendFinish (delivered on the handler's UI thread).
 */
public class AsyncHttpClient {
    private static final String TAG = "AsyncHttpClient";
    private static final int MAX_RETRIES = 3;
    /**
     * Used as the wait for a pooled connection and as the connect and read timeouts, in
     * milliseconds.
     */
    private static final int TIMEOUT_MS = 20000;

    /**
     * Built once on first use by getHttpClient and shared by every instance, so the pool limits
     * below apply across all of them together.
     */
    private static DefaultHttpClient sharedClient;
    /**
     * Used only while this instance's executor is null.
     */
    private static ExecutorService defaultExecutor;

    /**
     * Null until setExecutor is called; replacing it affects only tasks submitted afterwards.
     */
    private ExecutorService executor;
    /**
     * Holds every send since the last cancelRequests; finished requests are not removed here, only
     * by cancelRequests.
     */
    private final List<Future<?>> futures = new ArrayList<Future<?>>();
    private final List<HttpResponseHandler> handlers = new ArrayList<HttpResponseHandler>();
    /**
     * Holds only requests now executing: each is added just before execute and removed in
     * runRequest's finally block, so cancelRequests can abort it.
     */
    private final List<HttpUriRequest> running = new ArrayList<HttpUriRequest>();

    public AsyncHttpClient() {
    }

    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * Synchronized so that concurrent first callers build only one client.
     */
    protected static synchronized DefaultHttpClient getHttpClient() {
        if (sharedClient == null) {
            BasicHttpParams params = new BasicHttpParams();
            ConnManagerParams.setTimeout(params, TIMEOUT_MS);
            // At most 10 pooled connections per route and 20 in total; a thread that gets none
            // within the timeout fails with an exception that runRequest catches.
            ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(10));
            ConnManagerParams.setMaxTotalConnections(params, 20);
            HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
            HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
            HttpConnectionParams.setTcpNoDelay(params, true);
            HttpConnectionParams.setSocketBufferSize(params, 8192);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            // Only http and https schemes are registered, so execute cannot run a URL with any
            // other scheme.
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            // The thread-safe manager lets one client serve many executor threads at once.
            ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, registry);
            sharedClient = new DefaultHttpClient(cm, params);
            sharedClient.setHttpRequestRetryHandler(new RetryHandler(MAX_RETRIES));
        }
        return sharedClient;
    }

    private static synchronized ExecutorService getDefaultExecutor() {
        if (defaultExecutor == null) {
            defaultExecutor = Executors.newCachedThreadPool();
        }
        return defaultExecutor;
    }

    /** Builds the Apache request: GET with the params in the query, or POST with the entity / params / body. */
    protected static HttpUriRequest buildRequest(HttpRequestWrapper req) throws UnsupportedEncodingException {
        String url = req.getUrl();
        RequestParams params = req.getParams();
        HttpUriRequest out;
        // Any type other than Post is sent as a GET.
        if (req.getType() == HttpRequestWrapper$HttpType.Post) {
            HttpPost post = new HttpPost(url);
            HttpEntity entity = req.getEntity();
            // Body sources are tried in order: an explicit entity, then non-empty params, then the
            // raw body as UTF-8 text. A POST with none of these is sent without a body.
            if (entity == null && params != null && !params.stringParams.isEmpty()) {
                entity = params.toEntity();
            }
            if (entity == null && req.getBody() != null) {
                entity = new StringEntity(req.getBody(), "UTF-8");
            }
            if (entity != null) {
                post.setEntity(entity);
            }
            out = post;
        } else {
            if (params != null && !params.stringParams.isEmpty()) {
                String query = params.toUrlEncodedString();
                url = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
            }
            out = new HttpGet(url);
        }
        Header[] headers = req.getHeaders();
        if (headers != null) {
            for (Header h : headers) {
                out.addHeader(h);
            }
        }
        return out;
    }

    /** Runs the request on this thread and reports to its handler. */
    protected void runRequest(HttpRequestWrapper req) {
        HttpResponseHandler handler = req.getResponseHandler();
        HttpUriRequest httpRequest = null;
        try {
            if (handler != null) {
                handler.sendStart();
            }
            // An unavailable host ends the request before any network work, and the finally block
            // still sends finish.
            if (req.getHost() != null && !req.getHost().isAvailable()) {
                if (handler != null) {
                    handler.cancel();
                    handler.sendCancel();
                }
                return;
            }
            httpRequest = buildRequest(req);
            // Registered before execute so that an abort from cancelRequests can reach the request
            // while it blocks.
            synchronized (running) {
                running.add(httpRequest);
            }
            HttpResponse response = getHttpClient().execute(httpRequest);
            // With no handler the body is consumed so the connection can be reused. If the handler
            // was cancelled or this thread was interrupted during execute, the request is aborted
            // rather than read, and the handler gets cancel instead of the response.
            if (handler == null) {
                if (response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }
            } else if (handler.isCancelled() || Thread.currentThread().isInterrupted()) {
                if (response.getEntity() != null) {
                    httpRequest.abort();
                }
                handler.cancel();
                handler.sendCancel();
            } else {
                handler.sendResponse(response);
            }
        } catch (Throwable t) {
            // Any failure lands here, including a build error or an abort from cancelRequests; a
            // handler already cancelled gets cancel instead of failure.
            Log.w(TAG, "request failed: " + req.getUrl() + ": " + t);
            if (handler != null) {
                if (handler.isCancelled()) {
                    handler.sendCancel();
                } else {
                    handler.sendFailure(t, null);
                }
            }
        } finally {
            // httpRequest is still null when building failed or the host check returned early, so
            // nothing was added to running.
            if (httpRequest != null) {
                synchronized (running) {
                    running.remove(httpRequest);
                }
            }
            // Once a handler exists, finish follows start on every path: response, failure or
            // cancel.
            if (handler != null) {
                handler.sendFinish();
            }
        }
    }

    /** Queues the request on the executor; the future is stored on the request. */
    public void sendRequest(final HttpRequestWrapper req) {
        if (req == null) {
            return;
        }
        // On the cached pool, tasks of one client can run in parallel; their order depends on the
        // executor chosen.
        ExecutorService ex = executor != null ? executor : getDefaultExecutor();
        Future<?> future = ex.submit(new Runnable() {
            @Override
            public void run() {
                runRequest(req);
            }
        });
        // The future is stored after submit, so the task may already be running or finished by
        // then.
        req.setFuture(future);
        synchronized (futures) {
            futures.add(future);
            if (req.getResponseHandler() != null) {
                handlers.add(req.getResponseHandler());
            }
        }
    }

    /** Cancels every request sent through this client that has not finished. */
    public void cancelRequests(boolean mayInterruptIfRunning) {
        synchronized (futures) {
            // Handlers are flagged first, so a request that completes during this call reports
            // cancel instead of its response.
            for (HttpResponseHandler h : handlers) {
                h.cancel();
            }
            for (Future<?> f : futures) {
                // With interruption allowed, a running task notices the flag only after execute
                // returns, which is why running requests are also aborted below.
                f.cancel(mayInterruptIfRunning);
            }
            futures.clear();
            handlers.clear();
        }
        // Only this instance's running requests are aborted, and the running lock is taken after
        // the futures lock is released.
        if (mayInterruptIfRunning) {
            synchronized (running) {
                for (HttpUriRequest r : running) {
                    r.abort();
                }
            }
        }
    }
}
