/*
 * Single-value enum linking MULTI_IMAGE_LOAD to the MultiUploadImageViewer class, with a per-value
 * counter starting at 0.
 */
package com.jalritec.right.photo;

public enum BaseImageViewerActivity$Usage {

    MULTI_IMAGE_LOAD(MultiUploadImageViewer.class) {};

    final Class targetClass;

    int count = 0;

    BaseImageViewerActivity$Usage(Class cls) {
        targetClass = cls;
    }
}
