/*
 * Lets the user pick one or several local images from a grid and returns them to the caller along
 * with EXIF and location lists. onCreate reads the arguments, registers a media receiver and
 * starts a LoadImageGalleryTask that fills galleryItems and albumMap; the adapter and click
 * listener then edit photoIds and photoPaths, which are kept index-aligned with exifList, latList,
 * lonList, lonLatSourceList and filterList. Picks leave through finishWithResult or
 * onActivityResult, which also handles camera, album and edit results and may rerun the loading
 * task. Most fields are package-visible because the nested helper classes read and write them
 * directly.
 */
package com.jalritec.right.gallery;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.right.img.recycling.RecyclingImageLoader;
import com.jalritec.right.photo.ChatImageViewPreviewActivity;
import com.jalritec.right.photo.PhotoInfoModel;
import com.jalritec.right.publisher.InputPublisherImageViewAdapter;
import com.jalritec.right.ui.FLoatTextFrameLayout;
import com.jalritec.right.ui.RenrenConceptDialog;
import com.jalritec.right.ui.base.AnimationManager;
import com.jalritec.right.ui.base.AnimationManager;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.ui.newui.ITitleBar;
import com.jalritec.right.ui.newui.TitleBar;
import com.jalritec.right.ui.newui.TitleBarUtils;
import com.jalritec.right.utils.ExifUtil;
import com.jalritec.right.utils.Methods;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import com.jalritec.right.R;

public class GalleryActivity extends BaseActivity implements ITitleBar
{

	/**
	 * Upper bound on multi-mode picks; with the default 9, postSelectCount clears canSelectMore at
	 * the ninth pick.
	 */
	public static int maxSelectCount = 9;
	/**
	 * Request codes that onActivityResult compares against; albumRequestCode is also used to start
	 * the album screen.
	 */
	public static int previewRequestCode = 10;
	public static int albumRequestCode = 1225;
	public static int editRequestCode = 150;
	GridView gridView = null;
	/**
	 * Media ids in the same order as galleryItems; both are rebuilt on each load.
	 */
	public LinkedList imageIdList;
	MultiImageManager imageManager;
	TextView confirmView;
	ImageWorker imageWorker;
	GalleryActivity$ImageAdapter adapter;
	protected TextView centerTitleView;
	private TextView leftTitleView;
	private File cameraFile;
	private ImageView rightIconView;
	TitleBar titleBar;
	ProgressDialog loadingDialog;
	/**
	 * Static, so every instance shares it; it is set when a capture starts and read when the
	 * capture result arrives.
	 */
	private static Uri cameraImageUri;
	ProgressDialog progressDialog;
	LinkedHashMap albumMap;
	LinkedList galleryItems;
	/**
	 * Picked paths, index-aligned with photoIds.
	 */
	ArrayList photoPaths;
	/**
	 * Paths as passed in by the caller; showNoSelectionDialog keeps any cached file found in this
	 * list.
	 */
	ArrayList originalPaths;
	ArrayList photoIds;
	/**
	 * Ids that were picked before this screen opened; the adapter loads these with a different
	 * flag, and the back icon uses its size to decide whether to ask before leaving.
	 */
	ArrayList selectedIds;
	ArrayList filterList;
	/**
	 * Bucket ids kept out of the grid, read from preferences in readArguments.
	 */
	ArrayList unselectedAlbumIds;
	private ArrayList selectedAlbumIds;
	private ArrayList exifList;
	private ArrayList latList;
	private ArrayList lonList;
	private ArrayList lonLatSourceList;
	boolean isSinglePhoto;
	boolean isFromPublisher;
	boolean disableCamera;
	boolean canSelectMore;
	int uploadFrom;
	private int uploadRequestCode;
	int imageSize;
	int itemCount;
	/**
	 * True when neither album preference list holds an id; loadImages then shows only camera
	 * pictures.
	 */
	boolean firstIn;
	/**
	 * Set when a first visit found no camera picture and fell back to all pictures.
	 */
	boolean firstInAllCheck;
	/**
	 * Turned off by any media row without a bucket id; the album title button then only shows an
	 * error toast.
	 */
	boolean albumsEnabled;
	/**
	 * Set true in onCreate and false in onPause; onActivityResult applies an album result only
	 * while it is false.
	 */
	private boolean isActive;
	/**
	 * Single-mode pick and its cell views, used to uncheck the old pick when a new one is made.
	 */
	GalleryItem singleItem;
	ImageView singleCheckIcon;
	ImageView singleCheckedMark;
	FLoatTextFrameLayout floatTextLayout;
	TextView dateLabel;
	TextView countBadge;
	LinearLayout emptyView;
	LinearLayout bottomLayout;
	LinearLayout previewLayout;
	private ArrayList previewPaths;
	private int previewPosition;
	InputPublisherImageViewAdapter previewAdapter;
	Button doneButton;
	/**
	 * Snapshot of the picks that the preview back button restores.
	 */
	ArrayList savedIds;
	ArrayList savedPaths;
	String publishText;
	/**
	 * Sent back as the only-one effect flag and, when true, skips compressing a single pick.
	 */
	boolean skipPreview;
	private GalleryActivity$MediaReceiver mediaReceiver;
	ImageView cameraButton;
	private TextView countHintView;
	private long exchangeMsgId;
	private boolean isFromExchange;

	/**
	 * Lists start empty so code that runs without readArguments still sees non-null lists;
	 * readArguments may replace them with the bundle's.
	 */
	public GalleryActivity()
	{
		gridView = null;
		photoPaths = new ArrayList();
		originalPaths = new ArrayList();
		photoIds = new ArrayList();
		selectedIds = new ArrayList();
		filterList = new ArrayList();
		exifList = new ArrayList();
		latList = new ArrayList();
		lonList = new ArrayList();
		lonLatSourceList = new ArrayList();
		isSinglePhoto = false;
		isFromPublisher = false;
		disableCamera = false;
		canSelectMore = true;
		uploadFrom = 0;
		uploadRequestCode = 0;
		firstIn = false;
		firstInAllCheck = false;
		albumsEnabled = true;
		isActive = false;
		previewPaths = new ArrayList();
		savedIds = new ArrayList();
		savedPaths = new ArrayList();
		skipPreview = false;
		exchangeMsgId = 0L;
		isFromExchange = false;
	}

	/**
	 * Values from the bundle replace the lists outright, and a missing key yields null; the
	 * branches below rebuild whatever the pick lists need.
	 */
	private final void readArguments(Bundle bundle)
	{
		if (bundle != null)
		{
			isSinglePhoto = bundle.getBoolean("is_single_photo", false);
			disableCamera = bundle.getBoolean("disable_camera", false);
			isFromPublisher = bundle.getBoolean("is_from_publisher", false);
			photoPaths = bundle.getStringArrayList("photo_list");
			photoIds = bundle.getStringArrayList("photo_id_list");
			exifList = bundle.getStringArrayList("exif_list");
			latList = bundle.getStringArrayList("lat_list");
			lonList = bundle.getStringArrayList("lon_list");
			lonLatSourceList = bundle.getStringArrayList("lon_lat_source_list");
			filterList = bundle.getStringArrayList("filter_list");
			uploadFrom = bundle.getInt("upload_from", 0);
			uploadRequestCode = bundle.getInt("request_code", 0);
			isFromExchange = bundle.getBoolean("isFromExchange", false);
			exchangeMsgId = bundle.getLong("exchangeMsgId", 0L);
			Log.i("uploaddebug", (new StringBuilder("uploadFrom is ")).append(uploadFrom).append(", requestCodes is ").append(uploadRequestCode).toString());
			publishText = bundle.getString("text");
			// Written by onSaveInstanceState as the capture file's path.
			String s = bundle.getString("image_capture_uri");
			if (!TextUtils.isEmpty(s))
			{
				cameraImageUri = Uri.parse(s);
				Log.d("GalleryActivity", cameraImageUri.toString());
			}
		}
		Methods.logWithCaller((new StringBuilder("content:")).append(publishText).toString());
		// Ids of -1 are resolved from their paths, and each id is also copied to selectedIds; for
		// example, ids -1 and 42 with the first path known as 17 become 17 and 42.
		if (photoIds != null && photoPaths != null)
		{
			for (int j = 0; j < photoIds.size(); j++)
			{
				int k = Integer.parseInt((String)photoIds.get(j));
				String path = (String)photoPaths.get(j);
				originalPaths.add(path);
				if (k == -1)
				{
					k = MultiImageManager.getImageId(this, path);
				}
				selectedIds.add(String.valueOf(k));
				photoIds.set(j, String.valueOf(k));
			}

		} else
		if (isSinglePhoto && photoPaths != null)
		{
			// Single mode with paths but no ids: only the first path's id is looked up, so the
			// list must hold at least one path.
			String path = (String)photoPaths.get(0);
			originalPaths.add(path);
			int i = MultiImageManager.getImageId(this, path);
			photoIds = new ArrayList();
			filterList = new ArrayList();
			photoIds.add(String.valueOf(i));
			selectedIds.add(String.valueOf(i));
		} else
		{
			photoIds = new ArrayList();
			photoPaths = new ArrayList();
			filterList = new ArrayList();
			exifList = new ArrayList();
			latList = new ArrayList();
			lonList = new ArrayList();
			lonLatSourceList = new ArrayList();
		}
		// Album choices persist in preferences between visits, so they decide the grid before any
		// album screen opens.
		unselectedAlbumIds = Methods.getStringArrayPref(this, "unselected_album_id_set");
		selectedAlbumIds = Methods.getStringArrayPref(this, "selected_album_id_set");
		Log.d("mUnSelectAlbumIdList", (new StringBuilder("getStringArrayPref")).append(unselectedAlbumIds.size()).append(",").append(selectedAlbumIds.size()).toString());
		// Example: both preference lists empty means a first visit, which limits the scan to
		// camera pictures.
		if (unselectedAlbumIds.size() <= 0 && selectedAlbumIds.size() <= 0)
		{
			firstIn = true;
		} else
		{
			firstIn = false;
		}
	}

	/**
	 * Rounds to the nearest pixel: 2 dp at density 1.5 gives (int)(3.0 + 0.5) = 3.
	 */
	public final int dpToPx(float f)
	{
		return (int)(getResources().getDisplayMetrics().density * f + 0.5F);
	}

	/**
	 * Walks the tree depth-first, detaching each background drawable's callback and emptying
	 * ViewGroups so their children can be released.
	 */
	private final void recycleViews(View view)
	{
		if (view.getBackground() != null)
		{
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				recycleViews(((ViewGroup)view).getChildAt(i));
			}

			// AdapterView does not support removeAllViews and throws, so the grid keeps its
			// children.
			if (!(view instanceof AdapterView))
			{
				((ViewGroup)view).removeAllViews();
			}
		}
	}

	/**
	 * Rebuilds the four EXIF and location lists from scratch so index i of each describes
	 * paths[i], and appends one "0" to filterList per path without clearing it first.
	 */
	private final void fillExifInfo(ArrayList paths)
	{
		exifList = new ArrayList();
		latList = new ArrayList();
		lonList = new ArrayList();
		lonLatSourceList = new ArrayList();
		for (int i = 0; i < paths.size(); i++)
		{
			long longitude;
			long latitude;
			int j;
			String s = (String)paths.get(i);
			String exifData;
			// EXIF is only read on SDK level 5 or later and for non-empty paths; otherwise the
			// entry is empty and both coordinates count as missing.
			if (Methods.isSdkAtLeast(5) && !TextUtils.isEmpty(s))
			{
				ExifUtil exifUtil = new ExifUtil(s);
				latitude = exifUtil.getLatitude();
				longitude = exifUtil.getLongitude();
				exifData = exifUtil.getExifData().toString();
			} else
			{
				exifData = "";
				longitude = 255000000L;
				latitude = 255000000L;
			}
			// 255000000 marks a missing coordinate
			if (latitude != 255000000L && longitude != 255000000L)
			{
				j = 0;
			} else
			{
				// A half-present pair is reset to both missing with source 1; for example, a
				// readable latitude with a missing longitude stores both as 255000000.
				j = 1;
				latitude = 255000000L;
				longitude = 255000000L;
			}
			// Each path appends exactly one entry to every list, keeping them index-aligned.
			exifList.add(exifData);
			latList.add((new StringBuilder()).append(latitude).toString());
			lonList.add((new StringBuilder()).append(longitude).toString());
			lonLatSourceList.add((new StringBuilder()).append(j).toString());
			filterList.add("0");
		}

	}

	/**
	 * Can be called from the loading thread because all view and flag changes run through
	 * runOnUiThread.
	 */
	private final void postSelectCount(final int count)
	{
		runOnUiThread(new Runnable() {

			public final void run()
			{
				// Confirm is only clickable with at least one pick.
				if (count > 0)
				{
					confirmView.setClickable(true);
				} else
				{
					confirmView.setClickable(false);
				}
				updateDoneButton(count);
				if (!isSinglePhoto)
				{
					if (count > 0)
					{
						countBadge.setText((new StringBuilder()).append(count).toString());
						countBadge.setVisibility(View.GONE);
						// Example: with maxSelectCount 9, a count of 8 still allows more and 9
						// stops further picks; single mode leaves canSelectMore unchanged.
						if (count < maxSelectCount)
						{
							canSelectMore = true;
						} else
						{
							canSelectMore = false;
						}
					} else
					{
						countBadge.setVisibility(View.GONE);
						canSelectMore = true;
					}
				}
			}
		});
	}

	/**
	 * Sends the picks back to the caller, or for upload source 12 opens the chat preview with the
	 * first pick instead.
	 */
	final void finishWithResult()
	{
		if (filterList == null)
		{
			filterList = new ArrayList();
		}
		// Pads filterList with "0" so it has an entry per path; one filter and three paths gives
		// three.
		for (int i = filterList.size(); i < photoPaths.size(); i++)
		{
			filterList.add("0");
		}

		// Source 12 needs at least one pick; the preview answers under request code 153, handled
		// in onActivityResult.
		if (uploadFrom != 12)
		{
			Intent intent = new Intent();
			intent.putExtra("photo_id_list", photoIds);
			intent.putExtra("photo_list", photoPaths);
			intent.putExtra("exif_list", exifList);
			intent.putExtra("lat_list", latList);
			intent.putExtra("lon_list", lonList);
			intent.putExtra("lon_lat_source_list", lonLatSourceList);
			intent.putExtra("filter_list", filterList);
			intent.putExtra("upload_from", uploadFrom);
			intent.putExtra("request_code", uploadRequestCode);
			intent.putExtra("text", publishText);
			intent.putExtra("do_need_photo_effct_if_only_one", skipPreview);
			// -1 is RESULT_OK.
			setResult(-1, intent);
			finishActivity(false);
		} else
		{
			ArrayList photoInfoList = new ArrayList();
			photoInfoList.add(new PhotoInfoModel((String)photoIds.get(0), (String)photoPaths.get(0)));
			Intent previewIntent = new Intent(this, ChatImageViewPreviewActivity.class);
			previewIntent.putExtra("index", 0);
			previewIntent.putExtra("photo_info_list", photoInfoList);
			previewIntent.putExtra("upload_from", uploadFrom);
			previewIntent.putExtra("request_code", uploadRequestCode);
			previewIntent.putExtra("text", publishText);
			previewIntent.putExtra("isFromExchange", isFromExchange);
			previewIntent.putExtra("exchangeMsgId", exchangeMsgId);
			startActivityForResult(previewIntent, 153);
		}
	}

	/**
	 * Refused with the max-count toast when canSelectMore is false.
	 */
	private final void requestCamera(int i)
	{
		if (canSelectMore)
		{
			// in single mode the previous pick is dropped before taking a new photo
			if (isSinglePhoto && singleItem != null)
			{
				singleItem.setChecked(false);
				if (singleCheckIcon != null)
				{
					singleCheckIcon.setImageResource(R.drawable.publisher_checkbox_default_select);
				}
				if (singleCheckedMark != null && singleCheckedMark.getVisibility() == View.VISIBLE)
				{
					singleCheckedMark.setVisibility(View.GONE);
				}
				photoPaths.clear();
				photoIds.clear();
				filterList.clear();
			}
			// The request code is passed through, so the result arrives under the code the caller
			// chose.
			startCameraCapture(i);
		} else
		{
			Methods.showToast(String.format(getString(R.string.gallery_toast_reach_max_num), Integer.valueOf(maxSelectCount)), false);
		}
	}

	/**
	 * Starts the system camera with an output file in the app's upload folder on external storage;
	 * without mounted storage it only shows a toast.
	 */
	private final void startCameraCapture(int i)
	{
		// Refreshes the count first, which matters in single mode after requestCamera has cleared
		// the picks.
		postSelectCount(photoPaths.size());
		if (Environment.getExternalStorageState().equals("mounted"))
		{
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			String s = Environment.getExternalStorageDirectory() + "/ExampleApp/UploadImage/";
			File file = new File(s);
			if (!file.exists())
			{
				file.mkdirs();
			}
			// The file name includes the current time in milliseconds, so each capture gets its
			// own file; the URI is stored before launching because onActivityResult reads it back.
			cameraFile = new File(file, "exampleapp_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
			cameraImageUri = Uri.fromFile(cameraFile);
			intent.putExtra("output", cameraImageUri);
			startActivityForResult(intent, i);
		} else
		{
			Methods.showResToastShort(R.string.gallery_no_sdcard);
		}
	}

	/**
	 * Called from the loading task's onPreExecute, after setContentView has created the title bar.
	 */
	final void initTitleBar()
	{
		titleBar = (TitleBar)findViewById(R.id.titlebar);
		titleBar.setTitleBarListener(this);
		setTitleText(getString(R.string.gallery_title));
	}

	final void clearPreview()
	{
		if (previewAdapter != null)
		{
			resetPreviewState();
			previewAdapter = null;
		}
	}

	/**
	 * A position counts as visible only while the grid is shown, when it is above first visible
	 * minus 6 and below max(last visible, 15) plus 6.
	 */
	@Override
	public boolean shouldProcess(int i)
	{
		int j = 15;
		boolean flag;
		if (gridView == null)
		{
			flag = false;
		} else
		{
			int k = gridView.getFirstVisiblePosition();
			int l = gridView.getLastVisiblePosition();
			// Example: first 10 and last 24 give j = 24 + 6 = 30, so positions 5 through 29 are
			// accepted; with last below 15 the upper bound is 21.
			if (l >= 15)
			{
				j = l;
			}
			if (gridView.getVisibility() == View.VISIBLE && i > k - 6)
			{
				j += 6;
				if (i < j)
				{
					Log.d("Gallery", (new StringBuilder("position ")).append(i).append(" is visiable").toString());
					return true;
				}
			}
			Log.d("Gallery", (new StringBuilder("position ")).append(i).append(" is invisiable").toString());
			flag = false;
		}
		return flag;
	}

	/**
	 * isDoneEnabled returns false, so this hides the done button.
	 */
	private void updateDoneVisibility()
	{
		if (isDoneEnabled())
		{
			doneButton.setVisibility(View.VISIBLE);
		} else
		{
			doneButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Same rules as the multi-mode part of postSelectCount but applied directly, so it must run on
	 * the UI thread; onCreate uses it before any adapter exists.
	 */
	private void updateCountBadge(int i)
	{
		if (i > 0)
		{
			countBadge.setText((new StringBuilder()).append(i).toString());
			countBadge.setVisibility(View.GONE);
			if (i < maxSelectCount)
			{
				canSelectMore = true;
			} else
			{
				canSelectMore = false;
			}
		} else
		{
			countBadge.setVisibility(View.GONE);
			canSelectMore = true;
		}
	}

	private void resetPreviewState()
	{
		previewPosition = 0;
		previewPaths.clear();
	}

	/**
	 * Reads the whole thumbnail table into a SparseArray keyed by image id, then copies each
	 * item's thumbnail path, null where none exists. Above ten rows per gallery item, for example
	 * 5000 rows for 400 items, it switches to fillThumbnailPaths.
	 */
	final void loadAllThumbnailPaths()
	{
		SparseArray sparseArray = new SparseArray();
		Cursor cursor = null;
		try
		{
			String projection[] = {
				"image_id", "_data"
			};
			cursor = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
			if (cursor != null)
			{
				int i = cursor.getCount();
				// with far more thumbnails than images, query per image instead
				if (galleryItems != null && i > galleryItems.size() * 10)
				{
					cursor.close();
					// Nulled so the finally block does not close it a second time.
					cursor = null;
					fillThumbnailPaths();
					return;
				}
				int j = cursor.getColumnIndex("image_id");
				int k = cursor.getColumnIndex("_data");
				for (int l = 0; l < i; l++)
				{
					cursor.moveToPosition(l);
					sparseArray.put(cursor.getInt(j), cursor.getString(k));
				}

				// Items without a thumbnail row get null, leaving the image loader to work from
				// the full path.
				for (int index = 0; index < galleryItems.size(); index++)
				{
					GalleryItem item = (GalleryItem)galleryItems.get(index);
					item.setThumbPath((String)sparseArray.get(item.getId()));
				}
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	/**
	 * Queries the thumbnail table once per item; runs on the loading thread and posts a progress
	 * message with the item's 1-based count while the progress dialog is showing.
	 */
	private void fillThumbnailPaths()
	{
		if (galleryItems != null)
		{
			int columnIndex = -1;
			int progress = 0;
			for (GalleryItem item : (LinkedList<GalleryItem>)galleryItems)
			{
				// Copied into a final local so each posted Runnable shows its own count.
				progress++;
				if (progressDialog != null && progressDialog.isShowing())
				{
					final int current = progress;
					runOnUiThread(new Runnable() {

						public void run()
						{
							String s = getString(R.string.multiupload_start_loding_thumbnail_progress, Integer.valueOf(current));
							progressDialog.setMessage(s);
						}
					});
				}
				Cursor cursor = null;
				try
				{
					String projection[] = {
						"image_id", "_data"
					};
					String s = (new StringBuilder("image_id=")).append(item.getId()).toString();
					cursor = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, s, null, null);
					if (cursor != null)
					{
						// The _data column index is taken from the first cursor and reused, since
						// every query uses the same projection.
						if (columnIndex < 0)
						{
							columnIndex = cursor.getColumnIndex("_data");
						}
						if (cursor.moveToFirst())
						{
							item.setThumbPath(cursor.getString(columnIndex));
						}
						cursor.close();
						cursor = null;
					}
				}
				catch (Exception exception)
				{
					exception.printStackTrace();
				}
				finally
				{
					if (cursor != null)
					{
						cursor.close();
					}
				}
			}
		}
	}

	private boolean isDoneEnabled()
	{
		return false;
	}

	/**
	 * Full alpha text marks the enabled state and alpha 102 the disabled one; nothing changes
	 * unless isDoneEnabled returns true.
	 */
	private void updateDoneButton(int i)
	{
		if (isDoneEnabled())
		{
			if (i > 0)
			{
				doneButton.setClickable(true);
				doneButton.setTextColor(Color.argb(255, 255, 255, 255));
				doneButton.setBackgroundResource(R.drawable.v5_7_gallery_done_button_selector);
			} else
			{
				doneButton.setClickable(false);
				doneButton.setTextColor(Color.argb(102, 255, 255, 255));
				doneButton.setBackgroundResource(R.drawable.v5_7_gallery_done_gray);
			}
		}
	}

	/**
	 * Created once and reused on later calls. Its click clears unselectedAlbumIds and opens the
	 * album screen with every album in albumMap, the current picks and both first-visit flags;
	 * onActivityResult applies the answer.
	 */
	@Override
	public View createLeftView(Context context, ViewGroup viewGroup)
	{
		if (leftTitleView == null)
		{
			leftTitleView = TitleBarUtils.createTitleText(context, getResources().getString(R.string.decode_local_image));
			leftTitleView.setTextColor(getResources().getColor(R.color.meet_title_bar_middle_text_color));
			leftTitleView.setBackgroundDrawable(null);
			leftTitleView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view)
				{
					// With albums turned off during loading only a toast appears, and an empty
					// albumMap opens nothing.
					if (!albumsEnabled)
					{
						Methods.showToast(getString(R.string.gallery_album_error), false);
					} else
					if (albumMap.size() > 0)
					{
						unselectedAlbumIds.clear();
						Intent intent = new Intent(GalleryActivity.this, AlbumActivity.class);
						Bundle bundle = new Bundle();
						ArrayList albumList = new ArrayList();
						for (AlbumItem album : (Collection<AlbumItem>)albumMap.values())
						{
							if (album.getPhotoCount() > 0)
							{
							}
							albumList.add(album);
						}
						bundle.putParcelableArrayList("album_list", albumList);
						bundle.putStringArrayList("photo_id_list", photoIds);
						bundle.putBoolean("first_in", firstIn);
						bundle.putBoolean("first_in_all_check", firstInAllCheck);
						intent.putExtra("data", bundle);
						intent.putExtra("text", publishText);
						startActivityForResult(intent, albumRequestCode);
					}
				}
			});
		}
		return leftTitleView;
	}

	@Override
	public void attachLeftView(ViewGroup viewGroup)
	{
		viewGroup.setBackgroundColor(getResources().getColor(R.color.white));
	}

	/**
	 * centerTitleView is only created in createCenterView, so that must have run before this is
	 * called.
	 */
	public void setTitleText(String s)
	{
		centerTitleView.setText(s);
	}

	public void onDoneClick()
	{
	}

	@Override
	public void setActivityAnimation(boolean flag)
	{
		// Only false uses the publisher-show transition; true falls back to the base activity.
		if (!flag)
		{
			AnimationManager.applyTransition(this, flag, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
		} else
		{
			super.setActivityAnimation(flag);
		}
	}

	/**
	 * Before any branch runs, filterList and photoPaths are made non-null and filterList is padded
	 * with "0" to the length of photoPaths, so a branch that adds a path can add its filter entry
	 * beside it.
	 */
	@Override
	public final void onActivityResult(int i, int j, Intent intent)
	{
		Log.v("GalleryActivity", "onActivityResult()");
		Methods.logWithCaller((new StringBuilder("requestCode:")).append(i).append(" resultCode:").append(j).append(" data:").append(intent == null ? "" : (Object)intent.getExtras()).toString());
		if (filterList == null)
		{
			filterList = new ArrayList();
		}
		if (photoPaths == null)
		{
			photoPaths = new ArrayList();
		}
		for (int k = filterList.size(); k < photoPaths.size(); k++)
		{
			filterList.add("0");
		}

		// Camera capture started with code 102: RESULT_OK is -1 and RESULT_CANCELED is 0.
		if (i == 102)
		{
			switch (j)
			{
			case -1:
				// The captured file is inserted into the media table whenever the URI is set, and
				// kept only if the file exists and is not empty; an empty file is deleted.
				ContentValues contentValues = new ContentValues();
				if (cameraImageUri != null)
				{
					contentValues.put("_data", cameraImageUri.getPath());
					contentValues.put("description", "Image from exampleapp_android");
					contentValues.put("mime_type", "image/jpeg");
					contentValues.put("datetaken", Long.valueOf(System.currentTimeMillis()));
					getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
					String photoPath = cameraImageUri.getPath();
					File file = new File(photoPath);
					if (file.exists() && file.length() > 0L)
					{
						// A scan broadcast is sent for the new file, and the stored upload album
						// id is removed from the unselected album set so that album is not hidden.
						sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
						String uploadAlbumId = sharedPreferences.getString("album_renren", null);
						ArrayList unselectedIds = Methods.getStringArrayPref(this, "unselected_album_id_set");
						if (uploadAlbumId != null && unselectedIds != null && unselectedIds.contains(uploadAlbumId))
						{
							unselectedIds.remove(uploadAlbumId);
							Methods.putStringArrayPref(this, "unselected_album_id_set", unselectedIds, true);
						}
						int imageId = MultiImageManager.getImageId(this, photoPath);
						// Sources 5, 17 and 304 return the new picture at once with the path and
						// location extras but no id list; 12 goes to the chat preview; any other
						// source finishes through finishActivity(false) without adding it.
						if (uploadFrom != 5 && uploadFrom != 17)
						{
							if (uploadFrom == 304)
							{
								photoIds.add(String.valueOf(imageId));
								photoPaths.add(photoPath);
								filterList.add("0");
								Intent resultIntent = new Intent();
								resultIntent.putExtra("photo_list", photoPaths);
								resultIntent.putExtra("exif_list", exifList);
								resultIntent.putExtra("lat_list", latList);
								resultIntent.putExtra("lon_list", lonList);
								resultIntent.putExtra("text", publishText);
								resultIntent.putExtra("lon_lat_source_list", lonLatSourceList);
								setResult(-1, resultIntent);
								finish();
								break;
							}
							if (uploadFrom == 12)
							{
								photoIds.add(String.valueOf(imageId));
								photoPaths.add(photoPath);
								ArrayList photoInfoList = new ArrayList();
								photoInfoList.add(new PhotoInfoModel(String.valueOf(imageId), photoPath));
								Intent previewIntent = new Intent(this, ChatImageViewPreviewActivity.class);
								previewIntent.putExtra("index", 0);
								previewIntent.putExtra("photo_info_list", photoInfoList);
								previewIntent.putExtra("upload_from", uploadFrom);
								previewIntent.putExtra("request_code", uploadRequestCode);
								previewIntent.putExtra("text", publishText);
								previewIntent.putExtra("isFromExchange", isFromExchange);
								previewIntent.putExtra("exchangeMsgId", exchangeMsgId);
								startActivityForResult(previewIntent, 153);
								break;
							}
							finishActivity(false);
							break;
						}
						photoIds.add(String.valueOf(imageId));
						photoPaths.add(photoPath);
						filterList.add("0");
						Intent resultIntent = new Intent();
						resultIntent.putExtra("photo_list", photoPaths);
						resultIntent.putExtra("exif_list", exifList);
						resultIntent.putExtra("lat_list", latList);
						resultIntent.putExtra("lon_list", lonList);
						resultIntent.putExtra("text", publishText);
						resultIntent.putExtra("lon_lat_source_list", lonLatSourceList);
						setResult(-1, resultIntent);
						finish();
						break;
					}
					if (file.exists())
					{
						file.delete();
					}
				}
				break;

			case 0:
				break;

			default:
				// Any result other than OK or cancel shows a failure toast.
				Methods.showToast(getString(R.string.PhotoUploadLogic_java_5), false);
				break;
			}
		} else
		if (i == 101)
		{
			// OK passes the returned lists and text straight on to this activity's caller; cancel
			// closes this screen as well.
			switch (j)
			{
			case -1:
				photoPaths = intent.getStringArrayListExtra("photo_list");
				photoIds = intent.getStringArrayListExtra("photo_id_list");
				exifList = intent.getStringArrayListExtra("exif_list");
				latList = intent.getStringArrayListExtra("lat_list");
				lonList = intent.getStringArrayListExtra("lon_list");
				lonLatSourceList = intent.getStringArrayListExtra("lon_lat_source_list");
				filterList = intent.getStringArrayListExtra("filter_list");
				uploadFrom = intent.getIntExtra("upload_from", 0);
				publishText = intent.getStringExtra("text");
				Intent resultIntent = new Intent();
				resultIntent.putExtra("photo_id_list", photoIds);
				resultIntent.putExtra("photo_list", photoPaths);
				resultIntent.putExtra("exif_list", exifList);
				resultIntent.putExtra("lat_list", latList);
				resultIntent.putExtra("lon_list", lonList);
				resultIntent.putExtra("lon_lat_source_list", lonLatSourceList);
				resultIntent.putExtra("filter_list", filterList);
				resultIntent.putExtra("upload_from", uploadFrom);
				resultIntent.putExtra("text", publishText);
				setResult(-1, resultIntent);
				finish();
				break;

			case 0:
				finish();
				break;

			default:
				break;
			}
		} else
		if (i == previewRequestCode)
		{
			switch (j)
			{
			// Preview OK returns the current picks unchanged.
			case -1:
				Intent resultIntent = new Intent();
				Log.v("resultdebug", "RESULT_OK");
				resultIntent.putExtra("photo_id_list", photoIds);
				resultIntent.putExtra("photo_list", photoPaths);
				resultIntent.putExtra("exif_list", exifList);
				resultIntent.putExtra("lat_list", latList);
				resultIntent.putExtra("lon_list", lonList);
				resultIntent.putExtra("lon_lat_source_list", lonLatSourceList);
				resultIntent.putExtra("filter_list", filterList);
				resultIntent.putExtra("upload_from", uploadFrom);
				resultIntent.putExtra("text", publishText);
				setResult(-1, resultIntent);
				finish();
				break;

			default:
				break;
			}
		} else
		if (i == albumRequestCode)
		{
			switch (j)
			{
			case -1:
				// The album choice is applied only while isActive is false, and only when the
				// album screen sent data.
				if (intent != null && !isActive)
				{
					unselectedAlbumIds = Methods.getStringArrayPref(this, "unselected_album_id_set");
					ArrayList<String> returnedIds = intent.getStringArrayListExtra("photo_id_list");
					// Old picks whose ids the album screen returned keep their paths; the others
					// are dropped.
					ArrayList keptPaths = new ArrayList();
					for (int j1 = 0; j1 < photoIds.size(); j1++)
					{
						if (returnedIds.contains(photoIds.get(j1)))
						{
							keptPaths.add(photoPaths.get(j1));
						}
					}

					photoIds = returnedIds;
					photoPaths = keptPaths;
					// The grid state is discarded and a new LoadImageGalleryTask rebuilds it;
					// firstIn is cleared so the reload follows the stored album choices instead of
					// the camera-only filter.
					gridView.destroyDrawingCache();
					adapter = null;
					firstIn = false;
					imageIdList.clear();
					imageIdList = null;
					if (exifList != null)
					{
						exifList.clear();
						latList.clear();
						lonList.clear();
						lonLatSourceList.clear();
					}
					galleryItems.clear();
					galleryItems = null;
					albumMap.clear();
					albumMap = null;
					itemCount = 0;
					(new GalleryActivity$LoadImageGalleryTask(this)).execute(new Void[0]);
				}
				break;

			default:
				break;
			}
		} else
		if (i == editRequestCode)
		{
			// Edit result: ids missing from the returned list are removed from photoIds and, at
			// the same positions, from every parallel list.
			if (j == -1 && intent != null && photoPaths != null)
			{
				ArrayList<String> returnedIds = intent.getStringArrayListExtra("photo_id_list");
				if (returnedIds != null)
				{
					Iterator originalPathIterator = originalPaths.iterator();
					Iterator pathIterator = photoPaths.iterator();
					Iterator idIterator = photoIds.iterator();
					Iterator exifIterator = exifList.iterator();
					Iterator latIterator = latList.iterator();
					Iterator lonIterator = lonList.iterator();
					Iterator sourceIterator = lonLatSourceList.iterator();
					// Each other iterator moves once per id; for ids a, b, c with a and c
					// returned, index 1 is removed everywhere. A list shorter than photoIds stops
					// being trimmed at its end, and the adapter must exist for the redraw below.
					while (idIterator.hasNext())
					{
						String photoId = (String)idIterator.next();
						if (!returnedIds.contains(photoId))
						{
							idIterator.remove();
						}
						if (pathIterator.hasNext())
						{
							pathIterator.next();
							if (!returnedIds.contains(photoId))
							{
								pathIterator.remove();
							}
						}
						if (originalPathIterator.hasNext())
						{
							originalPathIterator.next();
							if (!returnedIds.contains(photoId))
							{
								originalPathIterator.remove();
							}
						}
						if (exifIterator.hasNext())
						{
							exifIterator.next();
							if (!returnedIds.contains(photoId))
							{
								exifIterator.remove();
							}
						}
						if (latIterator.hasNext())
						{
							latIterator.next();
							if (!returnedIds.contains(photoId))
							{
								latIterator.remove();
							}
						}
						if (lonIterator.hasNext())
						{
							lonIterator.next();
							if (!returnedIds.contains(photoId))
							{
								lonIterator.remove();
							}
						}
						if (sourceIterator.hasNext())
						{
							sourceIterator.next();
							if (!returnedIds.contains(photoId))
							{
								sourceIterator.remove();
							}
						}
					}
					// filterList is taken as returned rather than trimmed.
					filterList = intent.getStringArrayListExtra("filter_list");
					adapter.notifyDataSetChanged();
				}
			}
		} else
		if (i == 153 && j == -1 && intent != null)
		{
			// The chat preview's OK replaces the picks with its first photo and passes its
			// exchange flag and message id through.
			ArrayList photoInfoList = intent.getParcelableArrayListExtra("photo_info_list");
			if (photoInfoList != null && photoInfoList.size() > 0)
			{
				photoIds.clear();
				photoPaths.clear();
				photoIds.add(((PhotoInfoModel)photoInfoList.get(0)).photoId);
				photoPaths.add(((PhotoInfoModel)photoInfoList.get(0)).photoPath);
				Intent resultIntent = new Intent();
				resultIntent.putExtra("photo_list", photoPaths);
				resultIntent.putExtra("photo_id_list", photoIds);
				resultIntent.putExtra("exchangeFlag", intent.getIntExtra("exchangeFlag", 0));
				resultIntent.putExtra("exchangeMsgId", intent.getLongExtra("exchangeMsgId", 0L));
				setResult(-1, resultIntent);
				finish();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);
		TextView textView = (TextView)findViewById(R.id.gallery_nopic_tip2);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)textView.getLayoutParams();
		// Orientation 2 is landscape with 5 columns and 1 is portrait with 3; the empty-view tip's
		// top margin moves with it, while imageSize is only computed in onStart.
		if (getResources().getConfiguration().orientation == 2)
		{
			gridView.setNumColumns(5);
			layoutParams.topMargin = Methods.scaleWidth(5);
		} else
		if (getResources().getConfiguration().orientation == 1)
		{
			gridView.setNumColumns(3);
			layoutParams.topMargin = Methods.scaleWidth(26);
		}
	}

	@Override
	protected final void onCreate(Bundle bundle)
	{
		Log.v("GalleryActivity", "onCreate()");
		// Registered before super.onCreate and unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
		intentFilter.addAction("android.intent.action.MEDIA_EJECT");
		// Media scanner and eject broadcasts carry file URIs, and a filter with no data scheme
		// would not match them.
		intentFilter.addDataScheme("file");
		mediaReceiver = new GalleryActivity$MediaReceiver(this);
		registerReceiver(mediaReceiver, intentFilter);
		super.onCreate(bundle);
		setContentView(R.layout.v5_7_gallery_activity);
		floatTextLayout = (FLoatTextFrameLayout)findViewById(R.id.gallery_layout);
		countBadge = (TextView)findViewById(R.id.gallery_count);
		dateLabel = (TextView)findViewById(R.id.gallery_time);
		// A saved-state bundle takes priority over the launch intent, so a recreated activity
		// restores its picks from onSaveInstanceState.
		if (bundle != null)
		{
			readArguments(bundle);
		} else
		{
			Intent intent = getIntent();
			if (intent != null)
			{
				readArguments(intent.getExtras());
			}
		}
		bottomLayout = (LinearLayout)findViewById(R.id.gallery_bottom_container);
		emptyView = (LinearLayout)findViewById(R.id.gallery_nopic_container);
		gridView = (GridView)findViewById(R.id.gallery_image_grid);
		cameraButton = (ImageView)findViewById(R.id.gallery_btn_camera);
		confirmView = (TextView)findViewById(R.id.gallery_btn_done);
		countHintView = (TextView)findViewById(R.id.gallery_nopic_tip2);
		doneButton = (Button)findViewById(R.id.gallery_btn_preview);
		floatTextLayout.bindViews(gridView, dateLabel);
		previewLayout = (LinearLayout)findViewById(R.id.gallery_photos_preview_layout);
		updateDoneVisibility();
		// The count comes from the paths, else from the ids; single mode always starts at zero.
		if (!isSinglePhoto && photoPaths != null)
		{
			updateCountBadge(photoPaths.size());
		} else
		if (!isSinglePhoto && photoIds != null)
		{
			updateCountBadge(photoIds.size());
		} else
		{
			updateCountBadge(0);
		}
		(new GalleryActivity$LoadImageGalleryTask(this)).execute(new Void[0]);
		// Created after the task starts: onPreExecute only attaches click listeners that read
		// imageManager later, and the adapter that uses imageWorker is installed in onPostExecute,
		// which runs after onCreate returns.
		imageManager = new MultiImageManager();
		isActive = true;
		imageWorker = new ImageWorker(this);
	}

	@Override
	protected final void onDestroy()
	{
		// Dialogs are dismissed here so they do not outlive the activity's window.
		super.onDestroy();
		Log.v("GalleryActivity", "onDestroy()");
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
		}
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
		if (mediaReceiver != null)
		{
			unregisterReceiver(mediaReceiver);
		}
		if (adapter != null)
		{
			adapter.shutdown();
		}
		// Detaches drawable callbacks across the whole layout before cached bitmaps are released.
		recycleViews(findViewById(R.id.gallery_layout));
		RecyclingImageLoader.releaseAll();
		System.gc();
	}

	@Override
	public final boolean onKeyDown(int i, KeyEvent keyEvent)
	{
		// Once the right title button exists, back acts exactly like tapping it.
		if (i != KeyEvent.KEYCODE_BACK || rightIconView == null)
		{
			return super.onKeyDown(i, keyEvent);
		} else
		{
			rightIconView.performClick();
			return true;
		}
	}

	@Override
	protected final void onPause()
	{
		Log.v("GalleryActivity", "onPause()");
		// Cleared so an album result that arrives while the activity is in the background is
		// applied.
		isActive = false;
		super.onPause();
		if (imageWorker != null)
		{
			imageWorker.setPauseWork(false);
			imageWorker.setExitTasksEarly(true);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle bundle)
	{
		Log.v("GalleryActivity", "onRestoreInstanceState()");
		super.onRestoreInstanceState(bundle);
	}

	@Override
	protected void onResume()
	{
		Log.v("GalleryActivity", "onResume()");
		super.onResume();
		// Undoes the early-exit flag that onPause set.
		if (imageWorker != null)
		{
			imageWorker.setExitTasksEarly(false);
		}
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
		// The grid scrolls back to the top 300 ms after resuming.
		gridView.postDelayed(new Runnable() {

			public void run()
			{
				gridView.setSelection(0);
			}
		}, 300L);
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);
		// Saves the keys readArguments reads back when the activity is recreated.
		bundle.putBoolean("is_single_photo", isSinglePhoto);
		bundle.putBoolean("disable_camera", disableCamera);
		bundle.putBoolean("is_from_publisher", isFromPublisher);
		bundle.putStringArrayList("photo_list", photoPaths);
		bundle.putStringArrayList("photo_id_list", photoIds);
		bundle.putStringArrayList("exif_list", exifList);
		bundle.putStringArrayList("lat_list", latList);
		bundle.putStringArrayList("lon_list", lonList);
		bundle.putStringArrayList("lon_lat_source_list", lonLatSourceList);
		bundle.putStringArrayList("filter_list", filterList);
		bundle.putInt("upload_from", uploadFrom);
		bundle.putInt("request_code", uploadRequestCode);
		bundle.putString("text", publishText);
		if (cameraImageUri != null)
		{
			// Saved as a path; readArguments parses it back, and only its path is used afterwards.
			bundle.putString("image_capture_uri", cameraImageUri.getPath());
		}
		Log.v("GalleryActivity", "onSaveInstanceState()");
	}

	@Override
	protected void onStart()
	{
		Log.v("GalleryActivity", "onStart()");
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Cell size is the width minus the 2 dp gaps between columns, divided by the column count.
		int i = displayMetrics.widthPixels;
		if (getResources().getConfiguration().orientation == 2)
		{
			gridView.setNumColumns(5);
			// Example: portrait width 1080 at density 3 gives (1080 - 6 * 2) / 3 = 356 pixels per
			// cell; landscape subtracts four gaps and divides by 5.
			imageSize = (i - dpToPx(2.0F) * 4) / 5;
		} else
		if (getResources().getConfiguration().orientation == 1)
		{
			gridView.setNumColumns(3);
			imageSize = (i - dpToPx(2.0F) * 2) / 3;
		}
		super.onStart();
		if (adapter != null)
		{
			adapter.setPaused(false);
		}
	}

	@Override
	protected void onStop()
	{
		Log.v("GalleryActivity", "onStop()");
		super.onStop();
	}

	@Override
	public void setTitle(int i)
	{
		setTitleText(getResources().getString(i));
	}

	@Override
	public void attachCenterView(ViewGroup viewGroup)
	{
	}

	@Override
	public View createRightView(Context context, ViewGroup viewGroup)
	{
		// The back key is routed here by onKeyDown once this view exists.
		if (rightIconView == null)
		{
			rightIconView = TitleBarUtils.createImageView(context);
			rightIconView.setImageDrawable(getResources().getDrawable(R.drawable.h5_btn_back));
			rightIconView.setBackgroundDrawable(null);
			rightIconView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view)
				{
					// From the publisher the screen just finishes; with no preselected ids but
					// current picks it asks first; otherwise it returns RESULT_CANCELED.
					if (isFromPublisher)
					{
						isFromPublisher = false;
						finish();
					} else
					if (selectedIds.size() <= 0 && photoPaths.size() > 0)
					{
						showNoSelectionDialog();
					} else
					{
						setResult(0);
						finish();
					}
				}
			});
		}
		return rightIconView;
	}

	@Override
	public View createCenterView(Context context, ViewGroup viewGroup)
	{
		if (centerTitleView == null)
		{
			centerTitleView = TitleBarUtils.createTitleLabel(context);
			centerTitleView.setTextColor(getResources().getColor(R.color.meet_title_bar_middle_text_color));
		}
		return centerTitleView;
	}

	/**
	 * The positive button discards the picks and finishes with RESULT_CANCELED; the negative
	 * button only closes the dialog.
	 */
	final void showNoSelectionDialog()
	{
		(new RenrenConceptDialog.Builder(this)).setMessage(getResources().getString(R.string.gallery_dialog_cancel_message)).setPositiveButton(getResources().getString(R.string.gallery_dialog_cancel_positive), new View.OnClickListener() {

			public void onClick(View view)
			{
				// Cached files are looked up by id, and any whose path is in originalPaths stays
				// on disk.
				if (!isSinglePhoto)
				{
					// drop processed copies of picks that were not passed in
					for (int i = 0; i < photoIds.size(); i++)
					{
						String s = MultiImageManager.getCachePathForId(Integer.valueOf((String)photoIds.get(i)).intValue());
						if (!originalPaths.contains(s))
						{
							MultiImageManager.deleteCacheImage(s);
						}
					}

				}
				// The lists are cleared after setResult, since the result carries no extras.
				setResult(0);
				photoIds.clear();
				photoPaths.clear();
				filterList.clear();
				finish();
			}
		}).setNegativeButton(getResources().getString(R.string.gallery_dialog_cancel_negative), new View.OnClickListener() {

			public void onClick(View view)
			{
			}

		}).create().show();
	}

	/**
	 * Package-level bridges that let the nested helper classes call these private methods.
	 */
	static void accessPostSelectCount(GalleryActivity activity, int count)
	{
		activity.postSelectCount(count);
	}

	static void accessFillExifInfo(GalleryActivity activity, ArrayList paths)
	{
		activity.fillExifInfo(paths);
	}

	static void accessRequestCamera(GalleryActivity activity, int requestCode)
	{
		activity.requestCamera(requestCode);
	}

	/**
	 * Whether the grid cell at position is on screen or close to it, so its thumbnail is worth
	 * decoding; thumbnails of cells scrolled far away are skipped.
	 */
	public boolean shouldLoad(int position) {
		if (gridView == null) {
			return true;
		}
		int first = gridView.getFirstVisiblePosition();
		int last = gridView.getLastVisiblePosition();
		// With no visible children the last position falls below the first, and loading is
		// allowed.
		if (last < first) {
			return true;
		}
		// The margin is two rows; with 3 columns, first 10 and last 24, positions 4 through 30
		// load.
		int margin = Math.max(gridView.getNumColumns(), 1) * 2;
		return position >= first - margin && position <= last + margin;
	}
}
