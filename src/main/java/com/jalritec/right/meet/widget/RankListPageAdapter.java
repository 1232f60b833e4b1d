package com.jalritec.right.meet.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jalritec.right.meet.RankListFragment;

/**
 * The two pages of the ranking screen: page 0 the app-wide list, page 1 the school list. The
 * page views are the list containers the fragment built.
 */
public class RankListPageAdapter extends PagerAdapter {

	private final RankListFragment fragment;

	public RankListPageAdapter(RankListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	private View pageAt(int position) {
		return position == 0 ? fragment.getAppContainer() : fragment.getSchoolContainer();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pageAt(position);
		if (page.getParent() instanceof ViewGroup) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
