/*
 * Pages through a user's photos in a ViewPager, with one image view per URL. setImageUrls copies
 * the URLs, recycles the old views' bitmaps, builds a fresh view for each URL and notifies the
 * pager. instantiateItem then loads the URL into the matching view and adds it to the container,
 * and destroyItem removes it and recycles its bitmap. Unless the adapter is read-only, tapping a
 * photo calls back into the activity.
 */
package com.jalritec.right.meet;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;
import com.jalritec.right.img.recycling.LoadOptions;

import java.util.ArrayList;
import java.util.List;
import com.jalritec.right.R;

public class UserImageAdapter extends PagerAdapter
{

    public static final String TAG = UserImageAdapter.class.getSimpleName();

    private ArrayList imageUrls = new ArrayList();
    /**
     * Holds one view for each entry of imageUrls at the same index, and is filled only by
     * setImageUrls.
     */
    private List imageViews = new ArrayList();
    LayoutInflater inflater;
    MeetUserInfoActivity activity;

    private boolean readOnly;

    public UserImageAdapter(Context context, MeetUserInfoActivity activity, boolean readOnly)
    {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.readOnly = readOnly;
    }

    /**
     * Frees the bitmap behind the view's drawing cache; a null or already recycled bitmap is
     * skipped, so recycle is never called twice on the same one.
     */
    private void recycleView(AutoAttachRecyclingImageView img)
    {
        Bitmap bmp = img.getDrawingCache();
        if (bmp == null || bmp.isRecycled())
            return;
        bmp.recycle();
    }

    private void recycleAllViews() {
        for (int i = 0; i < imageViews.size(); i++)
        {
            recycleView((AutoAttachRecyclingImageView)imageViews.get(i));
        }
        imageViews.clear();
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public ArrayList getImageUrls() {
        return imageUrls;
    }

    public void loadImage(AutoAttachRecyclingImageView imageView, String url)
    {
        LoadOptions options = new LoadOptions();
        // The same placeholder drawable is shown while the image loads and after a load fails.
        options.loadingResId = R.drawable.default_photo_error;
        options.failResId = R.drawable.default_photo_error;
        imageView.loadImage(url, options, null);
        if (!readOnly)
        {
            imageView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    // Ignore clicks that come within 600 ms of the previous one
                    if (SystemClock.elapsedRealtime() - LogRegVariable.lastSyncTime < 600L)
                        return;
                    // The timestamp lives in a static field of LogRegVariable, so the 600 ms
                    // window is shared with any other code that reads or writes that field.
                    LogRegVariable.lastSyncTime = SystemClock.elapsedRealtime();
                    activity.onBackClicked();
                }
            });
        }
    }

    public void setImageUrls(List urls) {
        imageUrls.clear();
        imageUrls.addAll(urls);
        // The old bitmaps are recycled and the view list is emptied before new views are made, so
        // no view from the previous list is reused.
        recycleAllViews();
        for (int i = 0; i < urls.size(); i++)
        {
            imageViews.add(new AutoAttachRecyclingImageView(activity));
            ((AutoAttachRecyclingImageView)imageViews.get(i)).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        notifyDataSetChanged();
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View)object;
        container.removeView(v);
        // After setImageUrls shrinks the list, position can be past the end of imageViews. In that case
        // the view is only removed.
        if (position < imageViews.size())
            recycleView((AutoAttachRecyclingImageView)imageViews.get(position));
    }

    public int getCount()
    {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    public int getItemPosition(Object object)
    {
        // -2 is PagerAdapter.POSITION_NONE, so on each notifyDataSetChanged the pager treats every
        // current page as gone and rebuilds it through instantiateItem, which picks up the new
        // views.
        return -2;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        if (position > -1 && position < imageUrls.size())
            loadImage((AutoAttachRecyclingImageView)imageViews.get(position), (String)imageUrls.get(position));
        View v = (View)imageViews.get(position);
        container.addView(v);
        return v;
    }

    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == object;
    }

}
