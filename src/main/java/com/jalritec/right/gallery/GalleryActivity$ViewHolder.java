/*
 * Holds one grid cell's thumbnail, check icon and badge views; the adapter stores it as the cell's
 * tag.
 */
package com.jalritec.right.gallery;

import android.widget.ImageView;

class GalleryActivity$ViewHolder
{

	ImageView badgeView;
	ImageView checkView;
	final GalleryActivity activity;
	ImageView thumbView;

	GalleryActivity$ViewHolder(GalleryActivity galleryActivity)
	{
		activity = galleryActivity;
	}
}
