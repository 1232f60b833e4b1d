package com.meltavex.meet.net;

import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.newnet.HttpRequestWrapper;

/**
 * a wrapper for various parameters of a request, like server url, request body.
 */
public interface INetRequest{
    String getUrl();
    JsonObject getParams();
    String getMethod();
    INetResponse getResponse();
    byte[] getBody();

    void setUrl(String url);
    void setParams(JsonObject params);
    void setMethod(String method);
    void setResponse(INetResponse response);
    void setTag(String tag);
    void setPriority(int priority);
    /**
     * The timeout is given in seconds, not milliseconds.
     */
    void setTimeout(int seconds);
    void setRetries(int retries);
    /**
     * getRetries returns the value stored by setRetries.
     */
    int  getRetries();

    boolean isCancelled();

    void setRequest(HttpRequestWrapper request);

    /** Name of the file an upload carries (kept for logging; the body already holds it). */
    void setFileName(String fileName);
}
