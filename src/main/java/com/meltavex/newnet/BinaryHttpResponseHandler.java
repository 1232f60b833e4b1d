/*
 * Reads an HTTP response body into a byte array and passes it to byte[]-typed success and failure
 * callbacks. parseResponse delegates to readEntityBytes, which wraps the entity's stream in a
 * FilterInputStream that calls onProgress after every read, then drains it with readAllBytes. The
 * Object-typed onSuccess and onFailure overrides cast the parsed value back to byte[] and forward
 * it to the typed overloads that subclasses override. Read errors are printed rather than thrown,
 * and the result is then null.
 */
package com.meltavex.newnet;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public abstract class BinaryHttpResponseHandler extends HttpResponseHandler {
    protected byte[] readEntityBytes(final int statusCode, HttpEntity entity) {
        byte[] bytes = null;
        if (entity != null) {
            InputStream instream;
            try {
                InputStream content = entity.getContent();
                final long contentLength = entity.getContentLength();
                // Reports download progress while the content is being read
                instream = new FilterInputStream(content) {
                    // Running total of bytes read so far, updated by both read overloads.
                    int bytesLeice = 0;

                    @Override
                    // java.io.FilterInputStream
                    public int read() throws IOException {
                        int value = super.read();
                        if (value != -1) {
                            this.bytesLeice++;
                        }
                        // Progress fires on every call, even the final one that returns -1 and
                        // leaves the count unchanged; for example, 50 bytes of 200 gives (50 *
                        // 100.0f) / 200 = 25.
                        BinaryHttpResponseHandler.this.onProgress((int) ((this.bytesLeice * 100.0f) / contentLength), this.bytesLeice);
                        return value;
                    }

                    @Override
                    // java.io.FilterInputStream
                    public int read(byte[] buffer, int off, int len) throws IOException {
                        int lenght = super.read(buffer, off, len);
                        if (lenght != -1) {
                            this.bytesLeice += lenght;
                        }
                        BinaryHttpResponseHandler.this.onProgress((int) ((this.bytesLeice * 100.0f) / contentLength), this.bytesLeice);
                        return lenght;
                    }
                };
                // readAllBytes calls read(byte[]), which FilterInputStream routes into the
                // three-argument override above, so progress is reported once per chunk; it also
                // closes the stream.
                bytes = readAllBytes(instream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    @Override
    protected Object parseResponse(int statusCode,
            HttpEntity entity) {
        return readEntityBytes(statusCode, entity);
    }

    /**
     * Drains the stream in 100 KB chunks into memory and returns the whole array; a null stream,
     * any Exception or an OutOfMemoryError gives null, and the stream is closed in every case.
     */
    public static byte[] readAllBytes(InputStream instream){
        byte[] bytes = null;
        if (instream != null) {
            ByteArrayOutputStream content = null;
            try {
                content = new ByteArrayOutputStream();

                byte[] temp = new byte[100*1024];
                for (;;) {
                    int numBytesRead = instream.read(temp);
                    if (-1 == numBytesRead) {
                        break;
                    }
                    content.write(temp, 0, numBytesRead);
                }
                bytes = content.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            } catch(OutOfMemoryError e){
                e.printStackTrace();
            }finally{
                if(instream != null)
                    try {
                        instream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                if(content != null)
                    try {
                        content.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }
        return bytes;
    }

    /** The body bytes (null when they could not be read). */
    public void onSuccess(byte[] content) {
    }

    public void onFailure(Throwable error, byte[] content) {
    }

    @Override
    public void onSuccess(Object response) {
        // Any value that is not a byte[], including null, reaches the typed overload as null.
        onSuccess(response instanceof byte[] ? (byte[]) response : null);
    }

    @Override
    public void onFailure(Throwable error, Object content) {
        onFailure(error, content instanceof byte[] ? (byte[]) content : null);
    }
}
