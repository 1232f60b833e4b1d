/*
 * Pages a fixed list of views in a ViewPager. Each page's key object is the view itself.
 */
package com.jalritec.right.ui.emotion.common;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class EmotionPageAdapter extends PagerAdapter{

	private List views;

	/**
	 * The Context argument isn't stored.
	 */
	public EmotionPageAdapter(List views,Context poster_avatar_icon ){
		this.views=views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes by position, so the list must still hold the same view at that index when the
		// pager destroys the page.
		container.removeView((View) views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// PagerAdapter's default reports every page as unchanged, so notifyDataSetChanged doesn't
		// rebuild existing pages.
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView((View) views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the view it added.
		return view == object;
	}

}
