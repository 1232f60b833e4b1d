/*
 * Shows the cropped image in the head view by decoding the file at the activity's cropImageUri on
 * the UI thread.
 */
package com.jalritec.right.meet;

import com.jalritec.right.img.ImageUtil;

class SetHeadImageRunnable implements Runnable {
    final UploadImageResponse response;

    SetHeadImageRunnable(UploadImageResponse uploadResponse) {
        super();
        response = uploadResponse;
    }

    @Override
    public void run() {
        response.activity.mHeadView.setImageBitmap(ImageUtil.decodeBitmap(response.activity.cropImageUri.getPath()));
    }
}
