/*
 * Routes the crop screen's buttons: cancel closes the activity without setting a result, and
 * confirm calls back into the activity's cropImage to save the crop.
 */
package com.jalritec.right.meet;

import com.jalritec.right.R;

import android.view.View;

class MeetCropImageActivity$1 implements View.OnClickListener {

	final MeetCropImageActivity activity;

	MeetCropImageActivity$1(MeetCropImageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imagecrop_cancel:
			activity.finish();
			break;
		case R.id.imagecrop_confirm:
			activity.cropImage();
			break;
		}
	}
}
