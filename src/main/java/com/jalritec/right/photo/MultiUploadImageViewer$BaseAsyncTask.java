/*
 * Wraps each background job: before it runs, shows the activity's progress dialog and sets
 * isReversing; afterwards, dismisses the dialog if still showing and clears the flag.
 */
package com.jalritec.right.photo;

import android.os.AsyncTask;

abstract class MultiUploadImageViewer$BaseAsyncTask extends AsyncTask {
  final MultiUploadImageViewer activity;
  
  MultiUploadImageViewer$BaseAsyncTask(MultiUploadImageViewer multiUploadImageViewer) {
    this.activity = multiUploadImageViewer;
  }
  
  @Override
  protected void onPostExecute(Object result) {
      super.onPostExecute(result);
      if (this.activity.progressDialog.isShowing()) {
          this.activity.progressDialog.dismiss();
      }
      this.activity.isReversing.set(false);
  }
  
  @Override
  protected void onPreExecute() {
      super.onPreExecute();
      this.activity.progressDialog.show();
      this.activity.isReversing.set(true);
  }
}
