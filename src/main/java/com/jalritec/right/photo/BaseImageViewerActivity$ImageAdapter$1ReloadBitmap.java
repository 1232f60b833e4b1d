/*
 * Shows a loaded bitmap in one gallery page, then keeps asking that page to lay itself out until
 * it starts drawing. onBitmapReady scales the bitmap, displays it and reports it to the activity.
 * It then posts this object to the activity's handler, where run() repeats every 100 ms.
 */
package com.jalritec.right.photo;

import android.graphics.Bitmap;

import com.jalritec.right.img.ImageUtil;
import com.jalritec.right.network.talk.utils.L;

class BaseImageViewerActivity$ImageAdapter$1ReloadBitmap implements Runnable {
    final MultiTouchView view;
    final int position;
    final BaseImageViewerActivity$ImageAdapter adapter;

    BaseImageViewerActivity$ImageAdapter$1ReloadBitmap(BaseImageViewerActivity$ImageAdapter adapter, MultiTouchView v, int position) {
        this.adapter = adapter;
        this.view = v;
        this.position = position;
    }

    public void onBitmapReady(Bitmap bitmap) {
        // Bitmaps taller than 2048 are scaled to height 2048, keeping the aspect ratio; for
        // example, 1000x4096 gives width 1000*2048/4096 = 500.
        if (bitmap.getHeight() > 2048) {
            int width1 = bitmap.getWidth() * 2048 / bitmap.getHeight();
            bitmap = ImageUtil.resizeBitmap(bitmap, width1, 2048);
        }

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
        // Stops once the view reports drawing or the activity is finishing. Otherwise it requests
        // layout and reposts itself on the view after 100 ms.
        if (view.isDrawing.get() || adapter.activity.isFinishing()) {
            adapter.activity.handler.removeCallbacks(this);
        } else {
            view.requestLayout();
            if (!view.isDrawing.get()) {
                view.postDelayed(this, 100);
            } else {
                adapter.activity.handler.removeCallbacks(this);
            }
        }
    }
}
