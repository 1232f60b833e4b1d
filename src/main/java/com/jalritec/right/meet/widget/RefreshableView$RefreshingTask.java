/*
 * Opens a RefreshableView's header fully and then runs the refresh callback. The state becomes
 * REFRESHING on the UI thread before the worker starts. doInBackground brings topMargin down to 0
 * in SCROLL_SPEED steps 10 ms apart, and each published step updates the header text and margin.
 */
package com.jalritec.right.meet.widget;

import android.os.AsyncTask;

/**
 * 下拉刷新的异步任务。
 * 
 */
class RefreshableView$RefreshingTask extends AsyncTask<Void, Integer, Void> {

	final RefreshableView view;
	
	
    RefreshableView$RefreshingTask(RefreshableView refreshableView) {
		super();
		view = refreshableView;
	}

	@Override
	protected void onPreExecute() {
		view.state = view.STATUS_REFRESHING;
	}

	@Override
    protected Void doInBackground(Void... params) {
        int topMargin = view.headerLayoutParams.topMargin;
        while (true) {
            topMargin = topMargin + view.SCROLL_SPEED;
            // A start of 45 gives steps of 25 and 5, then -15, which is clamped to 0 and ends the
            // loop.
            if (topMargin <= 0) {
                topMargin = 0;
                break;
            }
            publishProgress(topMargin);
            view.sleep(10);
        }
        view.state = view.STATUS_REFRESHING;
        publishProgress(0);
        // onRefresh runs here on the AsyncTask worker thread, after the final 0 margin has been
        // published, so a listener must hand any UI work back to the main thread.
        if (view.pullToRefreshListener != null) {
              view.pullToRefreshListener.onRefresh(view.refreshTargetType);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... topMargin) {
        // Called on every step, so the header label and arrow animation switch to the refreshing
        // look as soon as the margin starts to move.
        view.refreshHeaderView();
        view.headerLayoutParams.topMargin = topMargin[0];
        view.header.setLayoutParams(view.headerLayoutParams);
    }

}
