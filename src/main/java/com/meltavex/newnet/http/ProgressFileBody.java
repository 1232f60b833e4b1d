/*
 * A multipart file part that copies its file to the request stream in 4096-byte chunks. When the
 * RequestParams carry a request, it reports upload progress to that request's response handler
 * after each chunk, and it closes the file in a finally block.
 */
package com.meltavex.newnet.http;

import com.meltavex.newnet.HttpResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.FileBody;

class ProgressFileBody extends FileBody {
    final RequestParams params;

    public ProgressFileBody(RequestParams params, File file) {
        super(file);
        this.params = params;
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        int transferred = 0;
        if (out == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        InputStream in = new FileInputStream(getFile());
        try {
            HttpResponseHandler handler = null;
            if (params.request != null) {
                handler = params.request.getResponseHandler();
            }

            long totalLength = this.getContentLength();
            // An empty file's length is raised to 1 so the percentage does not divide by zero.
            if (totalLength == 0) {
                totalLength = 1;
            }

            byte[] tmp = new byte[4096];
            int l;
            while ((l = in.read(tmp)) != -1) {
                out.write(tmp, 0, l);
                transferred += l;
                if (handler != null) {
                    // The percentage is truncated toward zero: 4096 of 10000 bytes gives 40.
                    handler.onUploadProgress((int) (transferred * 100.f / totalLength), transferred);
                }
            }
            out.flush();
        } finally {
            in.close();
        }
    }
}
