/*
 * Decides for Apache HttpClient whether a failed request is tried again. Within the retry limit,
 * interrupted-IO and SSL errors are never retried, while no-response, unknown-host and socket
 * errors are retried. Any other error is retried only if the request was not yet sent. POST
 * requests are never retried, and each accepted retry first sleeps 1.5 seconds on the calling
 * thread.
 */
package com.meltavex.newnet.http;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

class RetryHandler implements HttpRequestRetryHandler {
    private final int maxRetries;

    private static HashSet retriableExceptions = new HashSet();
    private static HashSet nonRetriableExceptions = new HashSet();

    static {
        retriableExceptions.add(NoHttpResponseException.class);
        retriableExceptions.add(UnknownHostException.class);
        retriableExceptions.add(SocketException.class);

        nonRetriableExceptions.add(InterruptedIOException.class);
        nonRetriableExceptions.add(SSLException.class);
    }

    public RetryHandler(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    protected boolean isInstanceOfAny(HashSet classes, Throwable error) {
        Iterator itr = classes.iterator();

        while (itr.hasNext()) {
            Class<?> cls = (Class<?>) itr.next();
            if (cls.isInstance(error)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        Boolean b = (Boolean) context.getAttribute(ExecutionContext.HTTP_REQ_SENT);
        boolean sent = (b != null && b.booleanValue());
        // executionCount is 1 after the first failed attempt, so maxRetries 3 allows three
        // retries, four attempts in all.
        boolean retry = (executionCount <= maxRetries);

        if (retry) {
            // The non-retriable set is checked first, so a SocketTimeoutException, being an
            // InterruptedIOException, is not retried.
            if (isInstanceOfAny(nonRetriableExceptions, exception)) {
                retry = false;
            } else if (isInstanceOfAny(retriableExceptions, exception)) {
                retry = true;
            } else if (!sent) {
                retry = true;
            }

            if (retry) {
                // never resend POST requests
                HttpUriRequest request = (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
                // Checked last, so even a retriable error on a POST gives false.
                retry = !request.getMethod().equals("POST");
            }
        }

        // wait before retrying
        if (retry) {
            SystemClock.sleep(1500);
        } else {
            exception.printStackTrace();
        }

        return retry;
    }
}
