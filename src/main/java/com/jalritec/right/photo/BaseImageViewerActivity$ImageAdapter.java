/*
 * Supplies one MultiTouchView per image position to the gallery, taking the item count from the
 * activity's images list. Each getView call builds a new view and a reloader for it. It then asks
 * the activity for that position's request and starts a load whose success is handed to the
 * reloader.
 */
package com.jalritec.right.photo;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalritec.right.img.ImageLoader;
import com.jalritec.right.img.ImageLoader;

import java.util.HashMap;

/**
 * 图片浏览的数据源.
 */
public class BaseImageViewerActivity$ImageAdapter extends BaseAdapter {

    final BaseImageViewerActivity activity;
    /**
     * Emptied by clearCache, which the activity calls from onDestroy.
     */
    public final HashMap cache = new HashMap();

    public BaseImageViewerActivity$ImageAdapter(BaseImageViewerActivity s) {
        this.activity = s;
    }

    public void clearCache() {
        cache.clear();
    }

    @Override
    public int getCount() {
        return activity.images.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is created on every call; convertView is not reused.
        final MultiTouchView imageView = new MultiTouchView(activity);
        final BaseImageViewerActivity$ImageAdapter$1ReloadBitmap reloader =
                new BaseImageViewerActivity$ImageAdapter$1ReloadBitmap(this, imageView, position);
        imageView.recycleBitmap();

        // 获取请求对象
        ImageLoader.Request r = activity.createRequest(position);

        // Requests of type 3 or 4, such as FileRequest, are prefetched before the load starts.
        if (r.getType() == 3 || r.getType() == 4) {
            activity.imageLoader.prefetch(r);
        }


        activity.imageLoader.loadImageWithoutView(r, new ImageLoader.UiResponse() {

            @Override
            public void onFailure() {
                // Do nothing.
            }

            @Override
            public void onUiSuccess(Bitmap bitmap) {
                reloader.onBitmapReady(bitmap);
            }
        });
        return imageView;
    }
}
