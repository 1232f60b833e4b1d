/*
 * Leaves the preview layout: restores photoIds and photoPaths from savedIds and savedPaths, clears
 * the preview adapter's listeners and preview data, then on the UI thread shows the grid screen
 * again, hides the preview layout and redraws the grid.
 */
package com.jalritec.right.gallery;

import android.view.View;

class GalleryActivity$onBackButtonClickListener
	implements View.OnClickListener
{

	/**
	 * Must be set before the first click; onClick reads it without a check.
	 */
	GalleryActivity activity;

	@Override
	public void onClick(View view)
	{
		activity.photoIds.clear();
		activity.photoIds.addAll(activity.savedIds);
		activity.photoPaths.clear();
		activity.photoPaths.addAll(activity.savedPaths);
		if (activity.previewAdapter != null)
		{
			activity.previewAdapter.clearListeners();
		}
		activity.clearPreview();
		activity.runOnUiThread(new Runnable() {

			public void run()
			{
				activity.titleBar.setVisibility(View.VISIBLE);
				activity.emptyView.setVisibility(View.VISIBLE);
				activity.gridView.setVisibility(View.VISIBLE);
				activity.dateLabel.setVisibility(View.VISIBLE);
				activity.bottomLayout.setVisibility(View.VISIBLE);
				activity.previewLayout.setVisibility(View.GONE);
				if (activity.adapter != null)
				{
					activity.adapter.notifyDataSetChanged();
				}
			}
		});
	}
}
