/*
 * Image-loader request for a local file path: type 4, resource id 0, download not allowed; type 4
 * makes the adapter prefetch it.
 */
package com.jalritec.right.photo;

import com.jalritec.right.img.ImageLoader;

public class FileRequest extends ImageLoader.Request {

    final String path;

    public FileRequest(String path) {
        this.path = path;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public int getResId() {
        return 0;
    }

    @Override
    public String getPath() {
        return path;
    }


    @Override
    public boolean isAllowDownload() {
        return false;
    }
}
