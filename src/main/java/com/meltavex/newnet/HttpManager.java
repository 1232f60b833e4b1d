/*
 * Process-wide singleton that builds HttpRequestWrapper objects and sends them through fresh HTTP
 * clients, tracking those clients per Context so they can be cancelled together. The static create
 * methods only configure a wrapper. Sending happens when the wrapper's execute calls sendAsync or
 * sendSync, and each of these makes a new client for that one request. Clients tied to a non-null
 * context are recorded as weak references in a WeakHashMap keyed by context, so the registry keeps
 * neither clients nor contexts alive. cancelAll walks that map, cancels every live client and
 * clears it. init stores the context that getContext returns.
 */
package com.meltavex.newnet;

import android.content.Context;
import android.util.Log;

import com.meltavex.newnet.http.AsyncHttpClient;
import com.meltavex.newnet.http.HttpClientFactory;
import com.meltavex.newnet.http.RequestParams;
import com.meltavex.newnet.http.SyncHttpClient;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.http.Header;

public class HttpManager {
    /**
     * Created lazily by init or getInstance, both under the class lock.
     */
    private static HttpManager instance;

    /**
     * Access is synchronized on the map itself; weak keys let a Context be collected, which drops
     * its list.
     */
    private Map<Context, List<WeakReference<AsyncHttpClient>>> clientsByContext;

    private Context context;

    /**
     * Creates the singleton if needed; returns null until init has stored a context.
     */
    public static Context getContext() {
        return getInstance().context;
    }

    public static HttpRequestWrapper createGet(Context context, String url, HttpResponseHandler listener) {
        return createGet(context, url, listener, HttpRequestWrapper$HttpPriority.Normal);
    }

    public static HttpRequestWrapper createGet(Context context, String url, HttpResponseHandler listener, HttpRequestWrapper$HttpPriority priority) {
        return createGet(context, url, listener, priority, null, null, null);
    }

    /**
     * Only builds the wrapper; nothing is sent until execute or executeSync is called on it.
     */
    public static HttpRequestWrapper createGet(Context context, String reqUrl, HttpResponseHandler listener, HttpRequestWrapper$HttpPriority priority, RequestParams params, List<Header> headers, IRequestHost host) {
        Log.v("HttpManager", "get(), url: " + reqUrl);
        HttpRequestWrapper res = new HttpRequestWrapper(HttpRequestWrapper$HttpType.Get, reqUrl);
        res.setContext(context).setResponseHandler(listener).setParams(params).setHeaders(headers).setHost(host).setPriority(priority);
        return res;
    }

    public static HttpRequestWrapper createPost(Context context, String reqUrl, HttpResponseHandler listener, HttpRequestWrapper$HttpPriority priority, List<Header> headers, RequestParams params, String body, IRequestHost host) {
        Log.v("HttpManager", "post(), url: " + reqUrl);
        HttpRequestWrapper res = new HttpRequestWrapper(HttpRequestWrapper$HttpType.Post, reqUrl);
        res.setContext(context).setResponseHandler(listener).setParams(params).setHeaders(headers).setHost(host).setPriority(priority).setBody(body);
        return res;
    }

    public static HttpRequestWrapper createDownload(Context context, String reqUrl, String saveFilePath, HttpResponseHandler listener) {
        return createDownload(context, reqUrl, saveFilePath, listener, HttpRequestWrapper$HttpPriority.Normal, null);
    }

    /**
     * Uses a GET; setSavePath creates request params holding the path, which
     * FileHttpResponseHandler reads back while writing the body.
     */
    public static HttpRequestWrapper createDownload(Context context, String reqUrl, String saveFilePath, HttpResponseHandler listener, HttpRequestWrapper$HttpPriority priority, IRequestHost host) {
        Log.v("HttpManager", "download(), url: " + reqUrl + ", saveFilePath: " + saveFilePath);
        HttpRequestWrapper res = new HttpRequestWrapper(HttpRequestWrapper$HttpType.Get, reqUrl);
        res.setContext(context).setResponseHandler(listener).setHost(host).setPriority(priority).setSavePath(saveFilePath);
        return res;
    }

    public static HttpRequestWrapper createGet(String url, HttpResponseHandler listener) {
        return createGet((Context) null, url, listener);
    }

    public static HttpRequestWrapper createDownload(String url, String saveFilePath, HttpResponseHandler listener) {
        return createDownload(null, url, saveFilePath, listener);
    }

    /**
     * Calling init again keeps the same client registry and only replaces the stored context.
     */
    public static synchronized void init(Context context) {
        synchronized (HttpManager.class) {
            if (instance == null) {
                instance = new HttpManager();
                instance.clientsByContext = new WeakHashMap();
            }
            instance.context = context;
        }
    }

    /**
     * Does nothing before the singleton exists; clients sent with a null context were never
     * registered and are not cancelled here.
     */
    public static void cancelAll(boolean mayInterruptIfRunning) {
        if (instance != null && instance.clientsByContext != null) {
            synchronized (instance.clientsByContext) {
                Collection<List<WeakReference<AsyncHttpClient>>> clients = instance.clientsByContext.values();
                if (clients != null) {
                    for (List<WeakReference<AsyncHttpClient>> iter : clients) {
                        for (WeakReference<AsyncHttpClient> weak : iter) {
                            AsyncHttpClient client = weak.get();
                            if (client != null) {
                                client.cancelRequests(mayInterruptIfRunning);
                            }
                        }
                    }
                }
                // Every registration is dropped after cancelling, so a later cancelAll reaches
                // only clients created after this call.
                instance.clientsByContext.clear();
            }
        }
    }

    public static synchronized HttpManager getInstance() {
        HttpManager httpManager;
        synchronized (HttpManager.class) {
            if (instance == null) {
                instance = new HttpManager();
                instance.clientsByContext = new WeakHashMap();
            }
            httpManager = instance;
        }
        return httpManager;
    }

    public static HttpRequestWrapper createGetWithPriority(Context context, String url, HttpResponseHandler listener) {
        return createGetWithPriority(context, url, listener, HttpRequestWrapper$HttpPriority.Normal);
    }

    /**
     * Builds a POST with no headers, params, body or host, at the given priority.
     */
    public static HttpRequestWrapper createGetWithPriority(Context context, String url, HttpResponseHandler listener, HttpRequestWrapper$HttpPriority priority) {
        return createPost(context, url, listener, priority, null, (RequestParams) null, null, null);
    }

    public static HttpRequestWrapper createGetDefault(String url, HttpResponseHandler listener) {
        return createGetWithPriority(null, url, listener);
    }

    /**
     * Makes a new client for each request; it is registered under the context only when a context
     * is given.
     */
    protected AsyncHttpClient newAsyncClient(Context context, HttpRequestWrapper$HttpPriority priority) {
        AsyncHttpClient client = HttpClientFactory.create(priority);
        if (context != null) {
            synchronized (this.clientsByContext) {
                List<WeakReference<AsyncHttpClient>> iter = this.clientsByContext.get(context);
                if (iter == null) {
                    iter = new LinkedList<>();
                    this.clientsByContext.put(context, iter);
                }
                // A collected client leaves an empty reference that cancelAll skips; list entries
                // stay until clear runs or the context key is collected.
                iter.add(new WeakReference<>(client));
            }
        }
        return client;
    }

    /**
     * A null request is ignored; otherwise the new client's sendRequest is given this wrapper.
     */
    protected void sendAsync(HttpRequestWrapper req) {
        if (req != null) {
            newAsyncClient(req.getContext(), req.getPriority()).sendRequest(req);
        }
    }

    /**
     * Registered in the same lists as async clients, which compiles only because SyncHttpClient is
     * an AsyncHttpClient, so cancelAll reaches synchronous clients too.
     */
    protected SyncHttpClient newSyncClient(Context context) {
        SyncHttpClient client = new SyncHttpClient();
        if (context != null) {
            synchronized (this.clientsByContext) {
                List<WeakReference<AsyncHttpClient>> iter = this.clientsByContext.get(context);
                if (iter == null) {
                    iter = new LinkedList<>();
                    this.clientsByContext.put(context, iter);
                }
                iter.add(new WeakReference<>(client));
            }
        }
        return client;
    }

    protected void sendSync(HttpRequestWrapper req) {
        if (req != null) {
            newSyncClient(req.getContext()).sendRequest(req);
        }
    }
}
