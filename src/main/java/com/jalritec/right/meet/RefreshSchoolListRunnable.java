/*
 * Runs on the UI thread to hand the activity's current schoolList to the school adapter after a
 * search response has replaced its contents.
 */
package com.jalritec.right.meet;

class RefreshSchoolListRunnable implements Runnable {
    final SchoolSearchResponse response;

    RefreshSchoolListRunnable(SchoolSearchResponse searchResponse) {
        super();
        response = searchResponse;
    }

    @Override
    public void run() {
        response.activity.schoolAdapter.updateSchools(response.activity.schoolList);
    }
}
