/*
 * Slides a RefreshableView's pull-down header back to its hidden position. doInBackground moves
 * topMargin up by SCROLL_SPEED every 10 ms on a worker thread. onProgressUpdate applies each step
 * on the UI thread and reports it to the pull listener. onPostExecute applies the final value and
 * marks the view finished.
 */
package com.jalritec.right.meet.widget;

import android.os.AsyncTask;

/**
 * 隐藏下拉头的任务，当未进行下拉刷新或下拉刷新完成后，此任务将会使下拉头重新隐藏。
 * 
 */
class RefreshableView$HideHeaderTask extends AsyncTask<Void, Integer, Integer> {

	final RefreshableView view;
	
	
    RefreshableView$HideHeaderTask(RefreshableView refreshableView) {
		super();
		view = refreshableView;
	}

	@Override
    protected Integer doInBackground(Void... topMargin) {
        int topMargin1 = view.headerLayoutParams.topMargin;
        while (true) {
            topMargin1 = topMargin1 + view.SCROLL_SPEED;
            // Overshoot is clamped to the hidden value: with hiddenTopMargin -150, a start of -100
            // gives -120, then -140, then -160 becomes -150 and the loop ends.
            if (topMargin1 <= view.hiddenTopMargin) {
                topMargin1 = view.hiddenTopMargin;
                break;
            }
            publishProgress(topMargin1);
            view.sleep(10);
        }
        publishProgress(topMargin1);
        return topMargin1;
    }

    @Override
    protected void onProgressUpdate(Integer... topMargin) {
        view.headerLayoutParams.topMargin = topMargin[0];
        view.header.setLayoutParams(view.headerLayoutParams);
        if(view.pullDownRefreshListener!=null) view.pullDownRefreshListener.onPullProgress(topMargin[0]);
    }

    @Override
    protected void onPostExecute(Integer topMargin) {
        view.headerLayoutParams.topMargin = topMargin;
        view.header.setLayoutParams(view.headerLayoutParams);
        view.state = view.STATUS_REFRESH_FINISHED;
    }

}
