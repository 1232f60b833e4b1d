/*
 * Writes pending rotations to disk in the background, then closes the activity once the base class
 * has hidden the dialog.
 */
package com.jalritec.right.photo;

class MultiUploadImageViewer$ConfirmTask extends
		MultiUploadImageViewer$BaseAsyncTask {
	final MultiUploadImageViewer activity2;

	MultiUploadImageViewer$ConfirmTask(MultiUploadImageViewer viewer) {
		super(viewer);
		this.activity2 = viewer;
	}

	@Override
	protected Object doInBackground(Object... params) {
		this.activity2.saveReversedImages();
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		this.activity2.finish();
	}
}
