/*
 * Scroll listener for ScrollOverExpandableListView. It records the first visible position and asks
 * the list to load more whenever the last item is visible. Other list types are ignored.
 */
package com.jalritec.right.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.jalritec.right.view.ScrollOverExpandableListView;

public class ExpandableListViewScrollListener implements
		View.OnTouchListener, OnScrollListener {
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch for the list to handle.
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		if(listView instanceof ScrollOverExpandableListView){
			((ScrollOverExpandableListView)listView).setFirstItemIndex(firstVisibleItem);
			// 滚动到底端
			if ((firstVisibleItem + visibleItemCount == totalItemCount) ) {
				((ScrollOverExpandableListView) listView).tryLoadMore(0);
			}
		}
	}

}
