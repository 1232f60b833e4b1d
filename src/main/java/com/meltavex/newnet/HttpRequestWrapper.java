/*
 * Mutable description of one HTTP request, holding method, URL, params, headers, body, handler,
 * priority, host and context, built through chained setters and sent by execute. Setting params or
 * a handler links them back to this wrapper with setRequest, which is how FileHttpResponseHandler
 * finds its download path. The future, entity, cancelled flag and tag are slots that the factories
 * in HttpManager leave unset, to be filled by other code. execute hands the wrapper to the
 * HttpManager singleton, either synchronously or asynchronously.
 */
package com.meltavex.newnet;

import android.content.Context;

import com.meltavex.newnet.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

public class HttpRequestWrapper {
    private Context context;

    private String body;

    private RequestParams params;

    private List<Header> headers;

    private HttpResponseHandler responseHandler;
    /**
     * The constructor always overwrites this default with its argument.
     */
    private HttpRequestWrapper$HttpType type = HttpRequestWrapper$HttpType.Get;
    private HttpRequestWrapper$HttpPriority priority = HttpRequestWrapper$HttpPriority.Normal;
    private IRequestHost host = null;
    private Future future = null;
    private HttpEntity entity = null;
    private String url;
    private Object tag = null;
    private boolean cancelled = false;

    public HttpRequestWrapper(HttpRequestWrapper$HttpType type, String url) {
        this.type = type;
        this.url = url;
    }

    /**
     * Lazily creates params linked back to this wrapper, so a save path can be set without
     * supplying params.
     */
    private RequestParams getOrCreateParams() {
        if (this.params == null) {
            this.params = new RequestParams();
            this.params.setRequest(this);
        }
        return this.params;
    }

    public Context getContext() {
        return this.context;
    }

    public HttpRequestWrapper setContext(Context context) {
        this.context = context;
        return this;
    }

    public HttpRequestWrapper setPriority(HttpRequestWrapper$HttpPriority priority) {
        this.priority = priority;
        return this;
    }

    /**
     * The handler keeps a back-reference to this wrapper, so one handler shared by two wrappers
     * stays linked to whichever set it last.
     */
    public HttpRequestWrapper setResponseHandler(HttpResponseHandler listen) {
        this.responseHandler = listen;
        if (this.responseHandler != null) {
            this.responseHandler.setRequest(this);
        }
        return this;
    }

    public HttpRequestWrapper setHost(IRequestHost host) {
        this.host = host;
        return this;
    }

    /**
     * Replacing params after setSavePath drops the params that held the save path, so the path
     * must be set afterwards.
     */
    public HttpRequestWrapper setParams(RequestParams params) {
        this.params = params;
        if (this.params != null) {
            this.params.setRequest(this);
        }
        return this;
    }

    public HttpRequestWrapper setTag(Object objTag) {
        this.tag = objTag;
        return this;
    }

    public HttpRequestWrapper setSavePath(String savePath) {
        getOrCreateParams().setDownloadFile(savePath);
        return this;
    }

    /**
     * If setHeaders supplied a list, the header is appended to that same list object.
     */
    public HttpRequestWrapper addHeader(String name, String value) {
        if (this.headers == null) {
            this.headers = new ArrayList();
        }
        this.headers.add(new BasicHeader(name, value));
        return this;
    }

    public HttpRequestWrapper setHeaders(List<Header> headers) {
        this.headers = headers;
        return this;
    }

    public HttpRequestWrapper setFuture(Future future) {
        this.future = future;
        return this;
    }

    public HttpRequestWrapper setEntity(HttpEntity entity) {
        this.entity = entity;
        return this;
    }

    public HttpRequestWrapper setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
        return this;
    }

    public HttpRequestWrapper$HttpType getType() {
        return this.type;
    }

    public HttpRequestWrapper setBody(String body) {
        this.body = body;
        return this;
    }

    /**
     * Both branches return this same wrapper; true routes the request through executeSync.
     */
    public HttpRequestWrapper execute(boolean bSync) {
        if (bSync) {
            return executeSync();
        }
        HttpManager.getInstance().sendAsync(this);
        return this;
    }

    public HttpRequestWrapper$HttpPriority getPriority() {
        return this.priority;
    }

    public String getUrl() {
        return this.url;
    }

    public String getBody() {
        return this.body;
    }

    public RequestParams getParams() {
        return this.params;
    }

    public HttpResponseHandler getResponseHandler() {
        return this.responseHandler;
    }

    public IRequestHost getHost() {
        return this.host;
    }

    /**
     * Copies into a new array on each call; returns null when no list was set and an empty array
     * when the list is empty.
     */
    public Header[] getHeaders() {
        if (this.headers != null) {
            Header[] headerList = new Header[this.headers.size()];
            this.headers.toArray(headerList);
            return headerList;
        }
        return null;
    }

    /** The running task of an asynchronous request (null until sent, and for synchronous ones). */
    public Future getFuture() {
        return this.future;
    }

    public HttpEntity getEntity() {
        return this.entity;
    }

    public Object getTag() {
        return this.tag;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public HttpRequestWrapper executeSync() {
        HttpManager.getInstance().sendSync(this);
        return this;
    }
}
