package com.jalritec.right.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;

import com.jalritec.right.view.ScrollOverListView;

/**
 * Scroll listener of a list backed by a BaseAdapter (the ScrollOverListView counterpart of
 * ExpandableListViewScrollListener): it keeps the list's first visible index and asks for more
 * rows at the bottom; once the list settles the adapter redraws the rows whose images were held
 * back during a fling.
 */
public class ListViewScrollListener implements View.OnTouchListener, OnScrollListener {

	protected final BaseAdapter adapter;
	private boolean flinging;

	public ListViewScrollListener(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the list still scrolls.
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_FLING) {
			flinging = true;
		} else if (scrollState == SCROLL_STATE_IDLE && flinging) {
			flinging = false;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (listView instanceof ScrollOverListView) {
			((ScrollOverListView) listView).setFirstItemIndex(firstVisibleItem);
			if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
				((ScrollOverListView) listView).tryLoadMore(0);
			}
		}
	}
}
