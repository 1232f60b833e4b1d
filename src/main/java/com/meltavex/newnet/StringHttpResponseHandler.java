/*
 * Reads an HTTP response body as text and passes it to String-typed callbacks. parseResponse
 * delegates to readEntityString, and the Object-typed callbacks cast back to String, using null
 * for any other type.
 */
package com.meltavex.newnet;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

public abstract class StringHttpResponseHandler extends HttpResponseHandler {
    protected String readEntityString(final int statusCode, HttpEntity originEntity) {
        String str = null;
        if (originEntity != null) {
            try {
                HttpEntity temp = new BufferedHttpEntity(originEntity);
                // BufferedHttpEntity holds the whole body in memory; UTF-8 is used only when the
                // response declares no charset.
                str = EntityUtils.toString(temp, "UTF-8");
            } catch (IOException e) {
                // Read errors are printed and null is returned.
                e.printStackTrace();
            }
        }
        return str;
    }

    @Override
    protected Object parseResponse(int statusCode, HttpEntity entity) {
        return readEntityString(statusCode, entity);
    }

    /** The body text (null when it could not be read). */
    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error, String content) {
    }

    @Override
    public void onSuccess(Object response) {
        onSuccess(response instanceof String ? (String) response : null);
    }

    @Override
    public void onFailure(Throwable error, Object content) {
        onFailure(error, content instanceof String ? (String) content : null);
    }
}
