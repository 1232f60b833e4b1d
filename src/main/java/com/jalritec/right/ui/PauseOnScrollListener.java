package com.jalritec.right.ui;

import android.widget.AbsListView;

import com.jalritec.right.img.recycling.RecyclingLoadImageEngine;

/**
 * Scroll listener for image lists: pauses image loading while the list is dragged (if
 * pauseOnScroll) or flung (if pauseOnFling) and resumes it when the list comes to rest. Every
 * event is passed on to the delegate, if any.
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {
	private final boolean pauseOnScroll;
	private final boolean pauseOnFling;
	private AbsListView.OnScrollListener delegate;

	public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
		this(pauseOnScroll, pauseOnFling, null);
	}

	public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling, AbsListView.OnScrollListener delegate) {
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
		this.delegate = delegate;
	}

	public AbsListView.OnScrollListener getDelegate() {
		return delegate;
	}

	public void setDelegate(AbsListView.OnScrollListener delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			RecyclingLoadImageEngine.resume();
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			if (pauseOnScroll) {
				RecyclingLoadImageEngine.pause();
			}
			break;
		case SCROLL_STATE_FLING:
			if (pauseOnFling) {
				RecyclingLoadImageEngine.pause();
			}
			break;
		default:
			break;
		}
		if (delegate != null) {
			delegate.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (delegate != null) {
			delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
