/*
 * Streams an HTTP response body into the file path stored in the request's params and hands the
 * resulting File to File-typed callbacks. parseResponse calls downloadToFile, which checks for
 * cancellation and reads the path through request.getParams().getDownloadFile(). It then copies
 * the body in 1 KB chunks, calling onProgress after each one, and returns the file only when the
 * stream ends. Cancellation during the copy calls sendCancel, and an IOException calls sendFailure
 * with the partial file; both then return null. The Object-typed callbacks cast back to File.
 */
package com.meltavex.newnet;

import android.text.TextUtils;

import com.meltavex.newnet.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public abstract class FileHttpResponseHandler extends HttpResponseHandler {
    /**
     * Supplies the stream that downloadToFile copies from; subclasses may override it, and by
     * default it is the entity's own content.
     */
    protected InputStream openStream(HttpEntity entity) throws IOException {
        return entity.getContent();
    }

    protected File downloadToFile(int statusCode, HttpEntity temp) {
        File writedFile = null;
        if (isCancelled()) {
            sendCancel();
        } else if (request != null) {
            RequestParams params = request.getParams();
            String tempFilepath = null;
            if (params != null) {
                tempFilepath = params.getDownloadFile();
            }
            // Without a download path, the body is not read and null is returned.
            if (!TextUtils.isEmpty(tempFilepath)) {
                FileOutputStream dos = null;
                InputStream inputStream = null;
                File tempFile = null;
                try {
                    tempFile = new File(tempFilepath);
                    // If the file already exists, createNewFile leaves it alone and the
                    // FileOutputStream below truncates it.
                    tempFile.createNewFile();
                    dos = new FileOutputStream(tempFilepath);
                    inputStream = openStream(temp);
                    long total = temp.getContentLength();
                    // Zero is replaced by 1 so the percentage stays finite; 500 bytes of such a
                    // body would then report 50000.
                    if (total == 0) {
                        total = 1;
                    }
                    int current = 0;
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int len = inputStream.read(buffer, 0, buffer.length);
                        if (len <= 0) {
                            // Only a fully written file is returned
                            writedFile = tempFile;
                            break;
                        } else if (isCancelled()) {
                            sendCancel();
                            break;
                        } else {
                            dos.write(buffer, 0, len);
                            current += len;
                            onProgress((int) ((current * 100.0f) / total), current);
                        }
                    }
                    if (dos != null) {
                        try {
                            dos.flush();
                            dos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e1) {
                    // The failure callback receives the partly written file, and the method then
                    // returns null.
                    sendFailure(e1, tempFile);
                    e1.printStackTrace();
                    if (dos != null) {
                        try {
                            dos.flush();
                            dos.close();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } catch (Throwable th) {
                    if (dos != null) {
                        try {
                            dos.flush();
                            dos.close();
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }
                    throw th;
                } finally {
                    // The input stream is closed on every path; the output stream is closed
                    // separately in each branch above.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e4) {
                            e4.printStackTrace();
                        }
                    }
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
        return writedFile;
    }

    @Override
    protected Object parseResponse(int statusCode, HttpEntity entity) {
        return downloadToFile(statusCode, entity);
    }

    /** The downloaded file; null when writing it failed (onFailure was told already). */
    public void onSuccess(File file) {
    }

    /** file: the partly written file, or null. */
    public void onFailure(Throwable error, File file) {
    }

    /** The server answered with an error status (300 or more); nothing was written. */
    public void onHttpError(org.apache.http.client.HttpResponseException error, File file) {
        onFailure(error, file);
    }

    @Override
    public void onSuccess(Object response) {
        onSuccess(response instanceof File ? (File) response : null);
    }

    @Override
    public void onFailure(Throwable error, Object content) {
        onFailure(error, content instanceof File ? (File) content : null);
    }
}
