/*
 * Forwards a click to the activity's confirm view, so it runs the same handler.
 */
package com.jalritec.right.gallery;

import android.view.View;

class GalleryActivity$onDoneButtonClickListener
	implements View.OnClickListener
{

	GalleryActivity activity;

	@Override
	public void onClick(View view)
	{
		activity.confirmView.performClick();
	}
}
