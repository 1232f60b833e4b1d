package com.jalritec.right.meet;

/**
 * Pushes the activity's schoolList into the adapter on the UI thread.
 */
class RefreshSchoolListRunnable implements Runnable {
    final SchoolSearchResponse activity;

    RefreshSchoolListRunnable(SchoolSearchResponse searchResponse) {
        super();
        activity = searchResponse;
    }

    @Override
    public void run() {
        activity.activity.schoolAdapter.updateSchools(activity.activity.schoolList);
    }
}
