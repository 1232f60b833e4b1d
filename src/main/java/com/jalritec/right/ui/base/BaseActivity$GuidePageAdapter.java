/*
 * Pager adapter that shows one guide image per drawable resource id, building each page from the
 * common_guide_image layout; tapping any page dismisses the owning activity's popupWindow.
 */
package com.jalritec.right.ui.base;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;
import com.jalritec.right.img.recycling.LoadOptions;
import com.jalritec.right.img.recycling.RecyclingUtils;
import com.jalritec.right.R;

class BaseActivity$GuidePageAdapter extends PagerAdapter {
	private int[] pageResIds;
	BaseActivity activity;

	BaseActivity$GuidePageAdapter(BaseActivity activity, int[] pageResIds) {
		this.activity = activity;
		this.pageResIds = pageResIds;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public int getCount() {
		// A null id array gives no pages.
		return this.pageResIds != null ? this.pageResIds.length : 0;
	}

	public int getItemPosition(Object object) {
		// -2 is PagerAdapter.POSITION_NONE, so every page is dropped and rebuilt after
		// notifyDataSetChanged.
		return -2;
	}

	public Object instantiateItem(ViewGroup container, int position) {
		View view;

		LayoutInflater inflater = (LayoutInflater) this.activity
				.getSystemService("layout_inflater");

		view = inflater.inflate(R.layout.common_guide_image, null);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// popupWindow must be set on the activity before a page is tapped, or this call
				// fails.
				activity.popupWindow.dismiss();
			}
		});
		AutoAttachRecyclingImageView imageView = (AutoAttachRecyclingImageView) view
				.findViewById(R.id.image_guide);
		LoadOptions lo = new LoadOptions();
		lo.ignoreCache = true;
		// The image is requested by the page's resource id passed through the drawable scheme,
		// with ignoreCache set on the options.
		imageView.loadImage(
				RecyclingUtils.Scheme.DRAWABLE.wrap(
						String.valueOf(this.pageResIds[position])), lo, null);
		container.addView(view);

		// The tag is the same id string used for loading, so a page can be matched to its
		// resource.
		view.setTag(String.valueOf(this.pageResIds[position]));

		return view;
	}

	public boolean isViewFromObject(View view, Object object) {
		// Each page is keyed by its own view, which is what instantiateItem returns.
		return view == object;
	}
}
