/*
 * Makes the school list and its divider visible on the UI thread after a search returns results.
 */
package com.jalritec.right.meet;

import android.view.View;

class ShowSchoolListRunnable implements Runnable {
    final SchoolSearchResponse response;

    ShowSchoolListRunnable(SchoolSearchResponse searchResponse) {
        super();
        response = searchResponse;
    }

    @Override
    public void run() {
        response.activity.mListViewDivider.setVisibility(View.VISIBLE);
        response.activity.mSchoolList.setVisibility(View.VISIBLE);
    }
}
