package com.jalritec.right.gallery;

import android.view.View;

/**
 * Leaves the preview by restoring the picks from savedIds and savedPaths, dropping the preview
 * state and showing the grid screen again.
 */
class GalleryActivity$onBackButtonClickListener
	implements View.OnClickListener
{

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
		// View changes are posted to the UI thread.
		activity.runOnUiThread(new Runnable() {

			public void run()
			{
				activity.titleBar.setVisibility(0);
				activity.emptyView.setVisibility(0);
				activity.gridView.setVisibility(0);
				activity.dateLabel.setVisibility(0);
				activity.bottomLayout.setVisibility(0);
				activity.previewLayout.setVisibility(8);
				if (activity.adapter != null)
				{
					activity.adapter.notifyDataSetChanged();
				}
			}
		});
	}
}
