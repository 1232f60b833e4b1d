/*
 * Runs the same display-then-relayout loop as the reloader built in the adapter, but without the
 * 2048-pixel height limit. Its view, position and adapter fields are assigned after the
 * no-argument constructor and must all be set before onBitmapReady or run is called.
 */
package com.jalritec.right.photo;

import android.graphics.Bitmap;

import com.jalritec.right.network.talk.utils.L;

class BaseImageViewerActivity$ImageAdapter$2ReloadBitmap implements Runnable {
    MultiTouchView view;
    int position;
    BaseImageViewerActivity$ImageAdapter adapter;


    BaseImageViewerActivity$ImageAdapter$2ReloadBitmap() {
    }


    public void onBitmapReady(Bitmap bitmap) {
        // 图片加载完毕, 先显示出来.
        view.setBitmap(bitmap, 1.0f, 1.0f);

        // 加载完成后的回调.
        adapter.activity.onImageLoaded(view, position, bitmap);

        L.v("image loader get bitmap(%d, %d)", bitmap.getWidth(), bitmap.getHeight());

        // 请求重新布局.
        adapter.activity.handler.post(this);
    }

    @Override
    public void run() {
        // Requests layout every 100 ms until the view is drawing or the activity is finishing.
        if(!view.isDrawing.get() && !adapter.activity.isFinishing()) {
            view.requestLayout();
            if(!view.isDrawing.get()) {
                view.postDelayed(this, 100);
            } else {
                adapter.activity.handler.removeCallbacks(this);
            }
        } else {
            adapter.activity.handler.removeCallbacks(this);
        }

    }
}
