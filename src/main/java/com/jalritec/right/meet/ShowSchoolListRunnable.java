package com.jalritec.right.meet;

import android.view.View;

/**
 * Shows the divider and school list on the UI thread after a search returns results.
 */
class ShowSchoolListRunnable implements Runnable {
    final SchoolSearchResponse activity;

    ShowSchoolListRunnable(SchoolSearchResponse searchResponse) {
        super();
        activity = searchResponse;
    }

    @Override
    public void run() {
        activity.activity.mListViewDivider.setVisibility(View.VISIBLE);
        activity.activity.mSchoolList.setVisibility(View.VISIBLE);
    }
}
