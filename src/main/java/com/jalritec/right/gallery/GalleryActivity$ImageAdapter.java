/*
 * Feeds the activity's galleryItems list to the grid as square thumbnail cells. getView reuses
 * cells through a view holder stored as the view's tag, writes the position into the thumbnail and
 * check views' ids, resolves an item's media id when it is -1, and sets the check icon and badge
 * from the item's checked flag before asking the activity's imageWorker to load the picture. The
 * click listener later reads those ids, and a check id of -1 marks a cell that could not be shown.
 * The adapter keeps no item data of its own: sizes, lists and the loader all come from the owning
 * activity.
 */
package com.jalritec.right.gallery;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalritec.right.utils.Methods;
import com.jalritec.right.R;

public class GalleryActivity$ImageAdapter extends BaseAdapter
{
	/**
	 * The activity whose galleryItems, imageSize, selectedIds and imageWorker decide what each
	 * cell shows.
	 */
	final GalleryActivity activity;

	@Override
	public final int getCount()
	{
		return activity.galleryItems.size();
	}

	@Override
	public final Object getItem(int i)
	{
		return activity.galleryItems.get(i);
	}

	@Override
	public final long getItemId(int i)
	{
		return (long)i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup parent)
	{
		GalleryActivity$ViewHolder viewHolder;
		if (view == null)
		{
			viewHolder = new GalleryActivity$ViewHolder(activity);
			view = inflater.inflate(R.layout.v5_7_gallery_item, null);
			viewHolder.thumbView = (ImageView)view.findViewById(R.id.thumbImage);
			viewHolder.checkView = (ImageView)view.findViewById(R.id.itemCheckBox);
			viewHolder.badgeView = (ImageView)view.findViewById(R.id.shadowImage);
			view.setTag(viewHolder);
		} else
		{
			viewHolder = (GalleryActivity$ViewHolder)view.getTag();
			// A recycled cell whose thumbnail id belongs to another position is blanked, so the
			// old picture does not show while the new one loads.
			if (viewHolder.thumbView.getId() != i)
			{
				viewHolder.thumbView.setImageBitmap(null);
			}
		}
		// Both ids are overwritten with the position, so a later rebind and the click listener can
		// tell which item this cell now shows.
		viewHolder.checkView.setId(i);
		viewHolder.thumbView.setId(i);
		GalleryItem item = (GalleryItem)activity.galleryItems.get(i);
		// An id of -1 means the media id is not known yet; it is looked up from the path and, once
		// found, stored on the item and the whole grid is redrawn.
		if (item.getId() == -1)
		{
			int j = MultiImageManager.getImageId(activity, item.getPath());
			// Still unresolved: the cell is returned blank with check id -1, which the click
			// listener answers with an error toast instead of a pick.
			if (j == -1)
			{
				if (viewHolder.thumbView.getId() == i)
				{
					viewHolder.checkView.setId(-1);
					viewHolder.thumbView.setImageBitmap(null);
				}
				return view;
			}
			item.setId(j);
			activity.adapter.notifyDataSetChanged();
		}
		// Cell and image both use activity.imageSize, which onStart computes from the screen width
		// and the column count.
		view.setLayoutParams(new AbsListView.LayoutParams(activity.imageSize, activity.imageSize));
		viewHolder.thumbView.setLayoutParams(new FrameLayout.LayoutParams(activity.imageSize, activity.imageSize));
		String s = String.valueOf(item.getId());
		if (item.isChecked())
		{
			viewHolder.checkView.setImageResource(R.drawable.publisher_checkbox_select);
			if (viewHolder.badgeView.getVisibility() == View.GONE)
			{
				viewHolder.badgeView.setVisibility(View.VISIBLE);
			}
			// In single-photo mode the checked cell's item and views are remembered, so the next
			// pick can uncheck them without a redraw.
			if (activity.isSinglePhoto)
			{
				activity.singleItem = item;
				activity.singleCheckIcon = viewHolder.checkView;
				activity.singleCheckedMark = viewHolder.badgeView;
			}
		} else
		{
			viewHolder.checkView.setImageResource(R.drawable.publisher_checkbox_default_select);
			if (viewHolder.badgeView.getVisibility() == View.VISIBLE)
			{
				viewHolder.badgeView.setVisibility(View.GONE);
			}
		}
		// Ids found in selectedIds are loaded with false as the last argument and all others with
		// true; what the flag does is up to ImageWorker.
		try
		{
			if (activity.selectedIds.contains(s))
			{
				activity.imageWorker.loadImage(item, viewHolder.thumbView, false);
			} else
			{
				activity.imageWorker.loadImage(item, viewHolder.thumbView, true);
			}
		}
		catch (OutOfMemoryError outOfMemoryError)
		{
			// Running out of memory while loading closes the whole activity after a failure toast.
			outOfMemoryError.printStackTrace();
			Methods.logError(outOfMemoryError);
			Methods.showToast(activity.getString(R.string.publisher_read_failed_upload), false);
			activity.finish();
		}
		catch (Exception exception)
		{
			// Any other failure only blanks this cell and sets its check id to -1, so a tap on it
			// reports an image error.
			exception.printStackTrace();
			Methods.logError(exception);
			if (viewHolder.thumbView.getId() == i)
			{
				viewHolder.checkView.setId(-1);
				viewHolder.thumbView.setImageBitmap(null);
			}
			Log.d("Gallery", "refresh view reason: return from publisher1 and exception");
		}
		return view;
	}

	private LazyGalleryLoader lazyLoader;
	private LayoutInflater inflater;
	private GalleryActivity$SelectPictureCallback callback;
	private boolean paused;
	private int lastPosition;

	public final void shutdown()
	{
		if (lazyLoader != null)
		{
			lazyLoader.shutdown();
		}
	}

	public final void setPaused(boolean flag)
	{
		paused = flag;
	}


	/**
	 * The inflater comes from the activity's system service, so the activity must already be
	 * attached to a context when the adapter is built.
	 */
	public GalleryActivity$ImageAdapter(GalleryActivity galleryActivity, GalleryActivity$SelectPictureCallback selectPictureCallback)
	{
		activity = galleryActivity;
		paused = false;
		lastPosition = -1;
		inflater = (LayoutInflater)galleryActivity.getSystemService("layout_inflater");
		callback = selectPictureCallback;
		lazyLoader = new LazyGalleryLoader();
	}
}
