/*
 * Handles the media broadcasts registered in onCreate: a finished media scan redraws the grid, and
 * an eject while storage is not mounted shows a toast about the storage card.
 */
package com.jalritec.right.gallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.jalritec.right.utils.Methods;
import com.jalritec.right.R;

class GalleryActivity$MediaReceiver extends BroadcastReceiver
{

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("android.intent.action.MEDIA_SCANNER_FINISHED"))
		{
			// The adapter stays null until loading has finished, so a scan broadcast that arrives
			// earlier is ignored.
			if (activity.adapter != null)
			{
				Log.d("Gallery", "refresh view reason: receive broadcast refresh");
				activity.adapter.notifyDataSetChanged();
			}
		} else
		if (intent.getAction().equals("android.intent.action.MEDIA_EJECT") && !Environment.getExternalStorageState().equals("mounted"))
		{
			Methods.showResToast(R.string.gallery_sd_moved, true);
		}
	}

	final GalleryActivity activity;

	GalleryActivity$MediaReceiver(GalleryActivity galleryActivity)
	{
		activity = galleryActivity;
	}

}
