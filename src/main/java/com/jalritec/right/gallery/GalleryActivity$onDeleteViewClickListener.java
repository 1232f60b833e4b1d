/*
 * Shows a two-button confirmation dialog on the activity field when its view is clicked; the title
 * and button labels are fixed string literals.
 */
package com.jalritec.right.gallery;

import android.view.View;

import com.jalritec.right.ui.RenrenConceptDialog;

class GalleryActivity$onDeleteViewClickListener
	implements View.OnClickListener
{

	GalleryActivity activity;

	@Override
	public void onClick(View view)
	{
		(new RenrenConceptDialog.Builder(activity)).setTitle("\u786e\u5b9a\u5220\u9664\u56fe\u7247\uff1f").setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {

			public void onClick(View v)
			{
			}
		}).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {

			public void onClick(View v)
			{
			}
		}).create().show();
	}
}
