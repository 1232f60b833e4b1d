/*
 * Builds the gallery contents in the background from the external-storage image media table.
 * onPreExecute wires the title bar, the camera, confirm and done buttons, shows a progress dialog
 * and prepares a CursorLoader for JPEG, PNG and GIF rows larger than 1000 bytes, newest first.
 * loadImages then walks that cursor to fill the activity's galleryItems, imageIdList and albumMap
 * and resolves thumbnail paths. onPostExecute installs the adapter, the date label and scroll
 * listeners and the click listener, then dismisses the dialog. The constructor swaps in empty
 * collections, so each run starts from scratch.
 */
package com.jalritec.right.gallery;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AbsListView;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.img.ImageLoaderManager;
import com.jalritec.right.img.recycling.RecyclingImageLoader;
import com.jalritec.right.ui.FLoatTextFrameLayout;
import com.jalritec.right.utils.Methods;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import com.jalritec.right.R;

class GalleryActivity$LoadImageGalleryTask extends android.os.AsyncTask
{

	/**
	 * Runs on the worker thread; progress messages and the switch between grid and empty view are
	 * posted to the main thread rather than done here.
	 */
	protected final Void loadImages(Void avoid[])
	{
		cursor = cursorLoader.loadInBackground();
		if (cursor != null)
		{
			// The row count is kept in a final local so the posted Runnable can put it in the
			// progress message.
			final int i = cursor.getCount();
			activity.runOnUiThread(new Runnable() {

				public void run()
				{
					String s = activity.getString(R.string.multiupload_loading_imageinfo, Integer.valueOf(i));
					activity.progressDialog.setMessage(s);
				}
			});
			// Column indexes are looked up once before the loop and then used for every row.
			idColumn = cursor.getColumnIndex("_id");
			int dataColumn = cursor.getColumnIndex("_data");
			int dateTakenColumn = cursor.getColumnIndex("datetaken");
			int bucketIdColumn = cursor.getColumnIndex("bucket_id");
			int bucketNameColumn = cursor.getColumnIndex("bucket_display_name");
			ArrayList nonDcimAlbumIds = new ArrayList();
			LinkedList allItems = new LinkedList();
			LinkedList allImageIds = new LinkedList();
			Methods.logWithCaller((new StringBuilder("imagecursor count: ")).append(i).append(",  current time is ").append(System.currentTimeMillis()).toString());
			for (int k1 = 0; k1 < i; k1++)
			{
				cursor.moveToPosition(k1);
				int imageId = cursor.getInt(idColumn);
				String s = cursor.getString(dataColumn);
				long rawDateTaken = cursor.getLong(dateTakenColumn);
				// A date taken later than the current time is stored as -1; the date label only
				// formats values above zero, so such a picture shows the no-date text.
				long dateTaken = rawDateTaken > System.currentTimeMillis() ? -1L : rawDateTaken;
				String bucketId = cursor.getString(bucketIdColumn);
				String bucketName = cursor.getString(bucketNameColumn);
				// Rows with no path or whose file no longer exists are skipped entirely, including
				// from the album counts.
				if (s != null && new File(s).exists())
				{
					GalleryItem item = new GalleryItem();
					item.setId(imageId);
					item.setDateTaken(dateTaken);
					// A row with no bucket id turns albums off for the rest of this load, and
					// every later row then skips the album counting below.
					if (bucketId != null)
					{
						item.setBucketId(bucketId);
					} else
					{
						activity.albumsEnabled = false;
					}
					// A picture already picked before this screen opened starts checked and keeps
					// the path recorded for the pick, not the media path; lastIndexOf takes the
					// latest entry if the id appears twice.
					if (activity.photoIds.contains(String.valueOf(imageId)))
					{
						String pickedPath = (String)activity.photoPaths.get(activity.photoIds.lastIndexOf(String.valueOf(imageId)));
						item.setChecked(true);
						item.setPath(pickedPath);
						if (activity.isSinglePhoto)
						{
							activity.singleItem = item;
						}
					} else
					if (s != null)
					{
						item.setPath(s);
					} else
					{
						item.setId(-1);
					}
					// Each kept row adds one to its album's photo count, and a checked row also
					// adds to the album's selected count and id list. The first row seen for a
					// bucket creates the album from that row's folder, id and path.
					if (activity.albumsEnabled)
					{
						if (!activity.albumMap.containsKey(bucketId))
						{
							String albumPath = (new File(s)).getParent();
							AlbumItem album = new AlbumItem(bucketId, bucketName, albumPath, imageId, s);
							album.incrementPhotoCount();
							if (item.isChecked())
							{
								album.incrementSelectedCount();
								album.addPhotoId(String.valueOf(imageId));
							}
							activity.albumMap.put(bucketId, album);
						} else
						{
							AlbumItem album = (AlbumItem)activity.albumMap.get(bucketId);
							album.incrementPhotoCount();
							if (item.isChecked())
							{
								album.incrementSelectedCount();
								album.addPhotoId(String.valueOf(imageId));
							}
						}
						// allItems keeps every row of a first visit as a fallback list; the path
						// test lowercases the path because dcimPath was lowercased in the
						// constructor, so case differences cannot hide a camera picture.
						if (activity.firstIn)
						{
							allItems.add(item);
							allImageIds.add(Integer.valueOf(imageId));
							// on first entry only camera (DCIM) albums are shown
							if (s != null && !s.toLowerCase().startsWith(dcimPath))
							{
								if (!activity.unselectedAlbumIds.contains(bucketId))
								{
									activity.unselectedAlbumIds.add(bucketId);
								}
								if (!nonDcimAlbumIds.contains(bucketId))
								{
									nonDcimAlbumIds.add(bucketId);
								}
								continue;
							}
						} else
						if (activity.unselectedAlbumIds.contains(bucketId))
						{
							// On later visits pictures in unselected albums stay out of the grid,
							// and any of them still picked is removed from photoIds and photoPaths
							// at the same index, keeping the two lists aligned.
							if (activity.photoIds.contains(String.valueOf(imageId)))
							{
								int pickIndex = activity.photoIds.indexOf(String.valueOf(imageId));
								activity.photoIds.remove(pickIndex);
								activity.photoPaths.remove(pickIndex);
							}
							continue;
						}
					}
					activity.galleryItems.add(item);
					activity.imageIdList.add(Integer.valueOf(imageId));
				}
			}
			// When a first visit finds no camera picture at all, the full list from allItems is
			// shown instead and firstInAllCheck is set; the album screen receives that flag.
			activity.itemCount = activity.galleryItems.size();
			if (activity.firstIn && activity.itemCount <= 0)
			{
				activity.firstInAllCheck = true;
				activity.galleryItems = allItems;
				activity.imageIdList = allImageIds;
				activity.itemCount = allItems.size();
			}
			cursor.close();
			// The count badge and confirm button are refreshed from the pick list as it stands
			// after the filtering above.
			GalleryActivity.accessPostSelectCount(activity, activity.photoPaths.size());
		}
		activity.runOnUiThread(new Runnable() {

			public void run()
			{
				String s = activity.getString(R.string.multiupload_start_loding_thumbnail);
				activity.progressDialog.setMessage(s);
			}
		});
		Methods.logWithCaller((new StringBuilder("get info from database end, count is ")).append(activity.itemCount).toString());
		// Thumbnail paths are resolved here, still off the main thread, because
		// loadAllThumbnailPaths may fall back to one query per picture.
		activity.loadAllThumbnailPaths();
		// The empty view replaces the grid and date label when no picture survived the scan;
		// otherwise the grid is shown.
		RenrenApplication.getMainHandler().post(new Runnable() {

			public final void run()
			{
				if (activity.itemCount <= 0)
				{
					activity.gridView.setVisibility(View.GONE);
					activity.dateLabel.setVisibility(View.GONE);
					activity.emptyView.setVisibility(View.VISIBLE);
				} else
				{
					activity.emptyView.setVisibility(View.GONE);
					activity.gridView.setVisibility(View.VISIBLE);
				}
			}
		});
		return null;
	}

	/**
	 * Runs on the main thread after loading. The selection callback created here is shared by the
	 * adapter and the click listener, so both report the pick count through postSelectCount.
	 */
	protected final void handlePostExecute(Void result)
	{
		super.onPostExecute(result);
		GalleryActivity$SelectPictureCallback selectPictureCallback = new GalleryActivity$SelectPictureCallback() {

			public void onSelectionChanged(int i)
			{
				GalleryActivity.accessPostSelectCount(activity, i);
			}
		};
		activity.adapter = new GalleryActivity$ImageAdapter(activity, selectPictureCallback);
		activity.gridView.setAdapter(activity.adapter);
		activity.gridView.setSelector(R.color.transparent);
		activity.floatTextLayout.setSettextListener(new FLoatTextFrameLayout.OnSetTextListener() {

			// A position past the end is clamped to the last item; for example, position 57 with
			// 50 items reads the date of item 49.
			public final void onPositionChanged(int i)
			{
				if (activity.galleryItems.size() > 0)
				{
					int j;
					if (activity.galleryItems.size() - 1 < i)
					{
						j = activity.galleryItems.size() - 1;
					} else
					{
						j = i;
					}
					long l = ((GalleryItem)activity.galleryItems.get(j)).getDateTaken();
					if (l > 0L)
					{
						String s = (String)DateFormat.format("yyyy/MM/dd", l);
						activity.dateLabel.setText(s);
					} else
					{
						activity.dateLabel.setText(activity.getString(R.string.gallery_no_date_taken));
					}
				}
			}
		});
		activity.floatTextLayout.setOnScrollListenerCallback(new AbsListView.OnScrollListener() {

			public final void onScroll(AbsListView absListView, int i, int j, int k)
			{
			}

			public final void onScrollStateChanged(AbsListView absListView, int i)
			{
				if (activity.adapter != null)
				{
					// loading is only paused while flinging through large galleries
					if (activity.itemCount > 20)
					{
						// Cases 0, 1 and 2 are the list's idle, touch-scroll and fling states, so
						// only a fling pauses image work.
						switch (i)
						{
						case 0:
							activity.imageWorker.setPauseWork(false);
							break;

						case 1:
							activity.imageWorker.setPauseWork(false);
							break;

						case 2:
							activity.imageWorker.setPauseWork(true);
							break;

						default:
							break;
						}
					} else
					{
						activity.imageWorker.setPauseWork(false);
					}
				}
			}
		});
		activity.gridView.setOnItemClickListener(new GalleryActivity$MyOnItemClickListener(activity, selectPictureCallback));
		if (cursor != null)
		{
			cursor.close();
		}
		if (activity.progressDialog != null)
		{
			activity.progressDialog.dismiss();
		}
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
		activity.initTitleBar();
		// The camera button is only made invisible; its click listener below is still attached.
		if (activity.disableCamera)
		{
			activity.cameraButton.setVisibility(View.INVISIBLE);
		}
		activity.cameraButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view)
			{
				// 102 is the request code onActivityResult handles as a finished camera capture.
				GalleryActivity.accessRequestCamera(activity, 102);
			}
		});
		activity.loadingDialog = new ProgressDialog(activity);
		activity.loadingDialog.setMessage(activity.getResources().getString(R.string.multiupload_processing));
		activity.loadingDialog.setCancelable(false);
		activity.loadingDialog.setIndeterminate(true);
		activity.confirmView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view)
			{
				// Without enough storage the screen closes after a toast that tells a missing
				// external cache apart from a lack of space.
				if (!MultiImageManager.hasEnoughStorage())
				{
					if (!MultiImageManager.externalCacheAvailable)
					{
						Methods.showResToast(R.string.gallery_toast_please_insert_sdcard, false);
					} else
					{
						Methods.showToast(activity.getString(R.string.gallery_space_error), false);
					}
					activity.finish();
					return;
				}
				// Cached bitmaps and pending loads are released before processing starts, freeing
				// memory for compression.
				RecyclingImageLoader.releaseAll();
				ImageLoaderManager.getInstance().cancelAll();
				System.gc();
				// Only a single pick, with preview not skipped and an upload source other than 5,
				// 17 or 12, is compressed before returning; every other case fills EXIF data and
				// returns straight away.
				if (!activity.skipPreview && activity.photoPaths.size() == 1 && activity.uploadFrom != 5 && activity.uploadFrom != 17 && activity.uploadFrom != 12)
				{
					activity.loadingDialog.show();
					activity.adapter.setPaused(true);
					// The callback is registered before compressImages starts. On success each
					// pick's path is replaced by the cached copy for its id, and the result is
					// sent after the loading dialog is dismissed.
					activity.imageManager.setOnAllProcessOverCallback(new MultiImageManager.OnAllProcessOverCallback() {

						public void onSuccess()
						{
							RenrenApplication.getMainHandler().post(new Runnable() {

								public void run()
								{
									for (int i = 0; i < activity.photoIds.size(); i++)
									{
										int j = Integer.parseInt((String)activity.photoIds.get(i));
										activity.photoPaths.set(i, MultiImageManager.getCachePathForId(j));
									}

									if (activity.loadingDialog != null)
									{
										activity.loadingDialog.dismiss();
										activity.finishWithResult();
									}
								}
							});
						}

						public void onFailure()
						{
							if (activity.loadingDialog != null)
							{
								activity.loadingDialog.dismiss();
							}
						}
					});
					// EXIF data is read from the original paths here, before the success callback
					// swaps them for cached copies.
					GalleryActivity.accessFillExifInfo(activity, activity.photoPaths);
					activity.imageManager.compressImages(activity.photoIds, activity.photoPaths);
				} else
				{
					GalleryActivity.accessFillExifInfo(activity, activity.photoPaths);
					activity.finishWithResult();
				}
			}
		});
		activity.doneButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view)
			{
				activity.onDoneClick();
			}
		});
		// Shown now and dismissed in onPostExecute; loadImages and loadAllThumbnailPaths update
		// its message in between.
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage(activity.getResources().getString(R.string.multiupload_loading));
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.setIndeterminate(true);
		activity.progressDialog.show();
		// These are the columns loadImages looks up by name.
		String projection[] = new String[5];
		projection[0] = "_data";
		projection[1] = "_id";
		projection[2] = "datetaken";
		projection[3] = "bucket_id";
		projection[4] = "bucket_display_name";
		String mimeTypes[] = new String[3];
		mimeTypes[0] = "image/jpeg";
		mimeTypes[1] = "image/png";
		mimeTypes[2] = "image/gif";
		// Newest date taken first, so galleryItems and the floating date label follow that order.
		cursorLoader = new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "((mime_type=? OR mime_type=? OR mime_type=?) AND (_size> 1000))", mimeTypes, "datetaken desc");
	}

	@Override
	protected void onPostExecute(Object result)
	{
		// The untyped AsyncTask overrides only forward to the typed methods above.
		handlePostExecute((Void)result);
	}

	@Override
	protected Object doInBackground(Object params[])
	{
		return loadImages((Void[])params);
	}

	final GalleryActivity activity;
	private int idColumn;
	/**
	 * Kept as a field so onPostExecute can close it as well.
	 */
	private Cursor cursor;
	CursorLoader cursorLoader;
	/**
	 * Lowercased absolute DCIM path, compared with lowercased item paths in loadImages.
	 */
	String dcimPath;

	/**
	 * Replacing the activity's lists here means the grid sees empty collections until the new scan
	 * fills them; the album branch of onActivityResult nulls them and relies on this constructor
	 * to recreate them.
	 */
	public GalleryActivity$LoadImageGalleryTask(GalleryActivity galleryActivity)
	{
		activity = galleryActivity;
		cursor = null;
		galleryActivity.imageIdList = new LinkedList();
		galleryActivity.galleryItems = new LinkedList();
		galleryActivity.albumMap = new LinkedHashMap();
		dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath().toLowerCase();
	}
}
