/*
 * Serves as the ViewPager adapter for a list of photo URLs, with one page per URL. instantiateItem
 * inflates a page and tags it with its URL, then loads that URL into the page's photo view and
 * preloads the neighbouring URLs without disk caching. The shared listeners map ties URLs to page
 * listeners so a preload's progress and success reach the page showing the same URL; a page's load
 * result or destruction removes its entry. An optional preview bitmap is shown once, on the first
 * load start at the pending position. An empty list closes the host activity.
 */
package com.jalritec.right.publisher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalritec.right.R;
import com.jalritec.right.img.ImageLoader;
import com.jalritec.right.img.recycling.BaseImageLoadingListener;
import com.jalritec.right.img.recycling.FailReason;
import com.jalritec.right.img.recycling.LoadOptions;
import com.jalritec.right.img.recycling.RecyclingImageLoader;
import com.jalritec.right.img.recycling.RecyclingImageView;
import com.jalritec.right.network.talk.db.orm.util.Log;
import com.jalritec.right.photo.RenrenPhotoBasePagerAdapter;
import com.jalritec.right.photo.RenrenPhotoBaseView;
import com.jalritec.right.photo.RenrenPhotoView;
import com.jalritec.right.utils.Methods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InputPublisherImageViewAdapter extends RenrenPhotoBasePagerAdapter {

    private LayoutInflater inflater;
    private int primaryPosition;
    /**
     * Holds URL strings as a raw list, cast on each read; setPhotoUrls stores the caller's list
     * reference here.
     */
    private List photoUrls = new ArrayList();
    private View primaryView;
    /**
     * Maps a URL to the listener of the page loading it; a second page with the same URL
     * overwrites the first entry.
     */
    HashMap<String, BaseImageLoadingListener> listeners = new HashMap();
    Activity activity;
    Bitmap previewBitmap = null;
    /**
     * Cleared by the first load start at pendingPosition, whether or not a preview bitmap exists,
     * so the preview can appear at most once.
     */
    boolean firstLoad = true;
    /**
     * Defaults to 0, so without setPhotoUrlsPreviewAt the preview applies to the first page.
     */
    int pendingPosition;
    final ImageLoader.Response noOpResponse = new ImageLoader.UiResponse() {
        @Override
        public void onFailure() {
        }

        @Override
        public void onUiSuccess(Bitmap result) {
        }
    };

    /**
     * The context must be an Activity, since it is cast here and later used to finish the screen.
     */
    public InputPublisherImageViewAdapter(Context context) {
        this.activity = (Activity) context;
        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Out-of-range neighbours are skipped by preloadPhoto: for index 0 in a list of 3, index -1 is
     * ignored and only index 1 loads.
     */
    private void preloadAdjacent(int index) {
        preloadPhoto(index - 1);
        preloadPhoto(index + 1);
    }

    /**
     * Shows an error toast and finishes the activity when there is nothing to show, rather than
     * loading.
     */
    private void bindItem(int index, ViewHolder holder) {
        if (photoUrls == null || photoUrls.size() == 0) {
            Methods
                    .showToast(activity.getResources().getString(R.string.load_error), false);
            activity.finish();
        } else {
            loadItem(index, holder);
            preloadAdjacent(index);
        }
    }

    /**
     * Makes the photo view visible so the fail drawable set in loadItem can be seen under the
     * toast.
     */
    private void handleLoadFailure(RenrenPhotoView photoView, FailReason reason) {
        Methods.showToast(FailReason.describe(activity, reason), false);
        photoView.setVisibility(View.VISIBLE);
    }

    private void removeListener(String url) {
        if (url != null) {
            listeners.remove(url);
        }
    }

    /**
     * Progress is dropped once the page's listener has been removed after success, failure or
     * destroyItem.
     */
    private void notifyProgress(String url, int position, int size) {
        if (listeners.containsKey(url)) {
            listeners.get(url).onProgress(position, size);
        }
    }

    private void putListener(String url, BaseImageLoadingListener listener) {
        listeners.put(url, listener);
    }

    /**
     * Loads into no view and keeps the result in memory only (cacheOnDisk false), so the page load
     * for that URL can reuse it; synchronized on the adapter.
     */
    private synchronized void preloadPhoto(int index) {
        Log.d("devphoto", "preloading Photo");
        // The range check lets callers pass index-1 or index+1 without checking bounds themselves.
        if (index < photoUrls.size() && index >= 0) {
            LoadOptions loadOption = new LoadOptions();
            loadOption.resetSize();
            loadOption.cacheOnDisk = false;
            final String url = (String) photoUrls.get(index);

            RecyclingImageLoader.loadImage(null, (String) photoUrls.get(index), loadOption,
                    new BaseImageLoadingListener() {

                        @Override
                        public void onProgress(int position, int size) {
                            super.onProgress(position, size);
                            notifyProgress(url, position, size);
                        }

                        @Override
                        public void onLoadStart(String imgUrl, RecyclingImageView imageView,
                                LoadOptions options) {
                            super.onLoadStart(imgUrl, imageView, options);
                        }

                        @Override
                        public void onLoadSuccess(String imgUrl, RecyclingImageView imageView,
                                LoadOptions options, Drawable drawable, boolean fromLocal) {
                            super.onLoadSuccess(imgUrl, imageView, options, drawable, fromLocal);
                            // Only success is forwarded; a preload failure is not passed to the
                            // page.
                            if (listeners.containsKey(url)) {
                                listeners.get(url).onLoadSuccess(imgUrl, imageView, options,
                                        drawable, fromLocal);
                            }
                        }

                        @Override
                        public boolean shouldCancel() {
                            return true;
                        }
                    });
        }
    }

    /**
     * The listener is registered before loadImage starts so preload callbacks for the same URL can
     * find it.
     */
    private void loadItem(final int index, final ViewHolder holder) {
        final String url = (String) photoUrls.get(index);
        LoadOptions loadOption = new LoadOptions();
        loadOption.failResId = R.drawable.comment_item_default;
        loadOption.resetSize();
        BaseImageLoadingListener listener = new BaseImageLoadingListener() {
            @Override
            public void onProgress(int position, int size) {
                super.onProgress(position, size);
            }

            @Override
            public void onLoadStart(String imgUrl, RecyclingImageView imageView, LoadOptions options) {
                super.onLoadStart(imgUrl, imageView, options);
                // Shows the spinner at load start; the branch below may hide it again for the
                // preview.
                holder.loadingView.setVisibility(View.VISIBLE);

                // Example: pendingPosition 2 but page 1 starts first; index 1 does not match, so
                // firstLoad stays true until page 2 starts.
                if (firstLoad && pendingPosition == index) {
                    if (previewBitmap != null) {
                        holder.loadingView.setVisibility(View.GONE);
                        holder.photoView.setImageDrawable(new BitmapDrawable(activity.getResources(), previewBitmap));
                    }
                    firstLoad = false;
                }
            }

            @Override
            public void onLoadSuccess(String imgUrl, RecyclingImageView imageView,
                                      LoadOptions options, Drawable drawable, boolean fromLocal) {
                super.onLoadSuccess(imgUrl, imageView, options, drawable, fromLocal);
                Log.d("img", "set img  success" + imgUrl);
                holder.loadingView.setVisibility(View.GONE);
                // Unregisters so later preload callbacks stop reaching this holder.
                removeListener(url);
            }

            @Override
            public void onLoadFailed(String imageUrl, RecyclingImageView imgView,
                                     LoadOptions options, FailReason reason) {
                super.onLoadFailed(imageUrl, imgView, options, reason);
                handleLoadFailure(holder.photoView, reason);

                holder.loadingView.setVisibility(View.GONE);
                removeListener(url);
            }

            @Override
            public boolean shouldCancel() {
                return true;
            }
        };
        putListener(url, listener);
        holder.photoView.loadImage(url, loadOption, listener);
    }

    /**
     * Valid only after setPrimaryItem has run, since primaryView starts null.
     */
    @Override
    public RenrenPhotoBaseView getPhotoView() {
        return (RenrenPhotoView) this.primaryView.findViewById(R.id.pager_item);
    }

    /**
     * notifyDataSetChanged makes the pager call getItemPosition on each existing page to keep,
     * move or drop it.
     */
    public void setPhotoUrls(List photoList) {
        this.photoUrls = photoList;
        notifyDataSetChanged();
    }

    public void setPhotoUrlsAndPreview(List photoList, Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
        setPhotoUrls(photoList);
    }

    /**
     * pendingPosition is set before the data change so pages created by it already see the target
     * index.
     */
    public void setPhotoUrlsPreviewAt(List photoList, Bitmap previewBitmap, int position) {
        pendingPosition = position;
        setPhotoUrlsAndPreview(photoList, previewBitmap);
    }

    public void clearListeners() {
        listeners.clear();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.d("view_pager", "destroyItem,position =" + position);
        ((ViewPager) container).removeView((View) object);
        // The page's tag is its URL, so this removes the listener registered by loadItem for that
        // page.
        listeners.remove(((View) object).getTag());
        // An empty list after a removal closes the screen.
        if (photoUrls.size() == 0) {
            activity.finish();
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        Log.d("view_pager", "finishUpdate");
        super.finishUpdate(container);
    }

    @Override
    public int getCount() {
        return photoUrls.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 equals PagerAdapter.POSITION_NONE, which tells the pager to destroy the page.
        final int POSITION_NONE = -2;
        Object tag = ((View) object).getTag();
        Log.i("devlog", "getItemPosition: " + photoUrls.toString());
        // Linear search returns the first matching URL: for list [a, b], a page tagged b gets 1,
        // and a page tagged c gets -2.
        for (int i = 0; i < photoUrls.size(); i++) {
            if (tag.equals(photoUrls.get(i)))
                return i;
        }
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d("view_pager", "instantiateItem,position =" + position);
        ViewHolder holder = new ViewHolder();
        FrameLayout frameLayout = (FrameLayout) View.inflate(activity, R.layout.picture_layout,
                null);
        holder.photoView = (RenrenPhotoView) frameLayout.findViewById(R.id.pager_item);
        holder.loadingView = frameLayout.findViewById(R.id.loading_progress);
        // Hidden until a load starts, then shown by loadItem's listener.
        holder.loadingView.setVisibility(View.GONE);
        // The URL tag is what getItemPosition and destroyItem use to identify this page.
        frameLayout.setTag(photoUrls.get(position));
        ((ViewPager) container).addView(frameLayout);
        bindItem(position, holder);
        return frameLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        Log.d("view_pager", "isViewFromObject: view.tag is " + view.getTag() + ",   obj.tag = " + ((View) object).getTag());
        return view == (View) object;
    }

    //监控页面滑动
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Log.d("view_pager", "setPrimaryItem position = " + position);
        // Stores the current page for getPhotoView.
        this.primaryView = (View) object;
        this.primaryPosition = position;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        Log.d("view_pager", "startUpdate");
        super.startUpdate(container);
    }

    /**
     * 图片及父容器的ViewHolder
     */
    static class ViewHolder {
        /**
         * Shown while a load is under way and hidden on success, failure or when the preview is
         * drawn.
         */
        public View loadingView;
        public RenrenPhotoView photoView;
    }
}
