package com.meltavex.meet.net;

/**
 * Sends INetRequests (HttpProviderWrapper is the HTTP implementation).
 */
public interface INetProvider {
    void addRequest(INetRequest request);

    void addRequest(INetRequest request, int priority);

    /** sync true: sent on the calling thread, and the response is told before this returns. */
    void addRequest(INetRequest request, int priority, boolean sync);

    void setKeepAliveEnabled();
}
