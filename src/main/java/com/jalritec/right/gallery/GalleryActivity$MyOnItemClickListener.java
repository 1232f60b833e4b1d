/*
 * Handles taps on grid cells by adding the picture to or removing it from the activity's photoIds
 * and photoPaths lists, updating the cell's check icon and badge, and keeping the album's selected
 * count and id list in step. A cell with check id -1 only shows an error toast. Single-photo mode
 * swaps the one pick for the tapped picture; multi mode keeps adding until canSelectMore turns
 * false. The callback then receives the new pick count.
 */
package com.jalritec.right.gallery;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.jalritec.right.utils.Methods;

import java.io.File;
import com.jalritec.right.R;

class GalleryActivity$MyOnItemClickListener
	implements AdapterView.OnItemClickListener
{

	@Override
	public void onItemClick(AdapterView adapterView, View view, int i, long l)
	{
		GalleryActivity$ViewHolder viewHolder = (GalleryActivity$ViewHolder)view.getTag();
		GalleryItem item = (GalleryItem)activity.galleryItems.get(i);
		String s = String.valueOf(item.getId());
		ImageView checkView = viewHolder.checkView;
		if (checkView.getId() == -1)
		{
			Methods.showToast(activity.getString(R.string.gallery_image_error), false);
		} else
		if (viewHolder.thumbView.getDrawable() == null)
		{
			// A cell whose thumbnail has no drawable cannot be picked either.
			Methods.showToast(activity.getString(R.string.gallery_image_error), false);
		} else
		{
			if (item.isChecked())
			{
				// A checked picture is only unchecked in multi mode; in single mode tapping it
				// leaves it checked.
				if (!activity.isSinglePhoto)
				{
					// The path is found at the id's index because the two lists are kept parallel;
					// remove by value then drops the first matching entry from each.
					int j = activity.photoIds.indexOf(s);
					String path = (String)activity.photoPaths.get(j);
					activity.photoPaths.remove(path);
					activity.photoIds.remove(s);
					checkView.setImageResource(R.drawable.publisher_checkbox_default_select);
					if (viewHolder.badgeView.getVisibility() == View.VISIBLE)
					{
						viewHolder.badgeView.setVisibility(View.GONE);
					}
					item.setChecked(false);
				}
				String bucketId = item.getBucketId();
				if (activity.albumMap.get(bucketId) != null)
				{
					AlbumItem album = (AlbumItem)activity.albumMap.get(bucketId);
					if (activity.isSinglePhoto)
					{
						album.markSingleSelected();
						album.addPhotoId(s);
					} else
					{
						album.decrementSelectedCount();
						album.removePhotoId(s);
					}
				}
			} else
			if (activity.isSinglePhoto)
			{
				// The file is checked first, so a picture deleted since the scan is refused with a
				// toast and nothing changes.
				if (new File(item.getPath()).exists())
				{
					// The previous pick is cleared from all three lists, and its cell and album
					// reset, before the tapped picture is recorded.
					activity.photoIds.clear();
					activity.photoPaths.clear();
					activity.filterList.clear();
					if (activity.singleItem != null)
					{
						activity.singleItem.setChecked(false);
						if (activity.singleCheckIcon != null)
						{
							activity.singleCheckIcon.setImageResource(R.drawable.publisher_checkbox_default_select);
							if (activity.singleCheckedMark != null && activity.singleCheckedMark.getVisibility() == View.VISIBLE)
							{
								activity.singleCheckedMark.setVisibility(View.GONE);
							}
							activity.singleCheckIcon.setVisibility(View.VISIBLE);
							activity.singleCheckIcon.invalidate();
							lastImageId = activity.singleCheckIcon.getId();
						}
						String previousBucketId = activity.singleItem.getBucketId();
						if (activity.albumMap.get(previousBucketId) != null)
						{
							AlbumItem previousAlbum = (AlbumItem)activity.albumMap.get(previousBucketId);
							previousAlbum.clearSelectedCount();
							previousAlbum.removePhotoId(String.valueOf(activity.singleItem.getId()));
						}
					}
					activity.photoIds.add(s);
					activity.photoPaths.add(item.getPath());
					checkView.setImageResource(R.drawable.publisher_checkbox_select);
					if (viewHolder.badgeView.getVisibility() == View.GONE)
					{
						viewHolder.badgeView.setVisibility(View.VISIBLE);
					}
					item.setChecked(true);
					String bucketId = item.getBucketId();
					if (activity.albumMap.get(bucketId) != null)
					{
						AlbumItem album = (AlbumItem)activity.albumMap.get(bucketId);
						album.markSingleSelected();
						album.addPhotoId(s);
					}
					// These references let the next single pick uncheck this cell directly.
					activity.singleItem = item;
					activity.singleCheckIcon = checkView;
					activity.singleCheckedMark = viewHolder.badgeView;
					// A full redraw happens when lastImageId is 0, which is both its starting
					// value and the id of the cell at position 0.
					if (lastImageId == 0)
					{
						activity.adapter.notifyDataSetChanged();
					}
				} else
				{
					Methods.showToast(activity.getString(R.string.gallery_image_not_exist_error), false);
					return;
				}
			} else
			if (activity.canSelectMore)
			{
				// canSelectMore is kept by postSelectCount, which turns it false once the count
				// reaches maxSelectCount.
				if (new File(item.getPath()).exists())
				{
					activity.photoIds.add(s);
					activity.photoPaths.add(item.getPath());
					checkView.setImageResource(R.drawable.publisher_checkbox_select);
					if (viewHolder.badgeView.getVisibility() == View.GONE)
					{
						viewHolder.badgeView.setVisibility(View.VISIBLE);
					}
					item.setChecked(true);
					String bucketId = item.getBucketId();
					if (activity.albumMap.get(bucketId) != null)
					{
						AlbumItem album = (AlbumItem)activity.albumMap.get(bucketId);
						album.incrementSelectedCount();
						album.addPhotoId(s);
					}
				} else
				{
					Methods.showToast(activity.getString(R.string.gallery_image_not_exist_error), false);
					return;
				}
			} else
			{
				Methods.showToast(String.format(activity.getString(R.string.gallery_toast_reach_max_num), Integer.valueOf(GalleryActivity.maxSelectCount)), false);
			}
			// Every branch that reaches this point reports the count, including the branch that
			// only showed the max-reached toast.
			if (callback != null)
			{
				callback.onSelectionChanged(activity.photoPaths.size());
			}
		}
	}

	/**
	 * Position of the cell that the last single-mode swap unchecked; starts at 0.
	 */
	private int lastImageId;
	final GalleryActivity activity;
	private GalleryActivity$SelectPictureCallback callback;

	public GalleryActivity$MyOnItemClickListener(GalleryActivity galleryActivity, GalleryActivity$SelectPictureCallback selectPictureCallback)
	{
		activity = galleryActivity;
		callback = selectPictureCallback;
	}
}
