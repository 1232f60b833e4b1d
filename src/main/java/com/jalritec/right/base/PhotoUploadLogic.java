/*
 * Starts photo capture, gallery picking and cropping, and uploads a cropped head image.
 * launchCamera, launchGalleryPicker and cropImage start other activities with request codes, and
 * the host must pass results to onActivityResult, which acts on that code. Camera (107) and
 * gallery (106) results are rebroadcast as a chat image path intent. A crop result (105) reads the
 * file into memory and uploads it through ServiceProvider.uploadHead, and responseCallback reports
 * the outcome by broadcast and toast. Uris, flags and ids are kept in fields and survive
 * recreation through the Parcelable methods, which must read in the order they write.
 */
package com.jalritec.right.base;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import com.jalritec.right.gallery.GalleryActivity;
import com.jalritec.right.gallery.MultiImageManager;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.base.AnimationManager;
import com.jalritec.right.ui.base.AnimationManager.ActivityAnimationType;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.ui.base.fragment.BaseFragment;
import com.jalritec.right.meet.MeetCropImageActivity;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.FileUtils;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import com.jalritec.right.R;

public class PhotoUploadLogic implements Parcelable, PreferenceManager.OnActivityResultListener {

	/**
	 * Rebuilds the object through the Parcel constructor. activity and fragment are not in the
	 * parcel, so setActivity must be called again before any launch or result handling.
	 */
	public static final Parcelable.Creator CREATOR = new Creator() {

		@Override
		public PhotoUploadLogic[] newArray(int size) {
			return new PhotoUploadLogic[size];
		}

		@Override
		public PhotoUploadLogic createFromParcel(Parcel source) {
			return new PhotoUploadLogic(source);
		}
	};

	private BaseFragment fragment;
	private Uri captureUri;

	/**
	 * Both limits are reset to 255000000 on an OK result for request 101 and are carried through
	 * the parcel.
	 */
	private long uploadSizeLimit = 255000000, uploadSizeLimitAlt = 255000000;

	private String extraText = "";

	/**
	 * uploadFrom selects behaviour: 5, 12 or 17 ask the gallery for one photo, 5 or 17 send the
	 * finish broadcast on success, and 6 skips the upload after cropping.
	 */
	int uploadFrom;
	Activity activity;

	/**
	 * Set to the cropped file's path just before upload and echoed in both upload broadcasts, so
	 * receivers can tell which image they concern.
	 */
	String localUrl;

	private String poiInfo = "";
	private String photoContent = "";

	/**
	 * When true, most result branches finish the host activity once they have handled the result.
	 */
	private boolean finishAfterUpload = false;

	/**
	 * A file Uri built from the gallery's first path for request 103. The 105 handler deletes that
	 * file after a crop is processed, cancelled or fails, except on its early exit.
	 */
	private Uri pickedUri;

	private boolean fromExchange = false;
	private long exchangeMsgId = 0;

	/**
	 * lock and pickerReady stop a second gallery launch while one is pending; onActivityResult
	 * sets pickerReady back to true.
	 */
	private Object lock = new Object();
	private boolean pickerReady = true;

	/**
	 * Moves its work onto the UI thread with runOnUiThread, because toasts and activity broadcasts
	 * are made there whatever thread delivers the response.
	 */
	INetResponse responseCallback = new INetResponse() {

		@Override
		public void onResponse(final INetRequest req, final JsonValue response) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (response instanceof JsonObject) {
						final JsonObject headPhotoResponse = (JsonObject) response;
						Methods.logVerbose(this, "tag", "<----response UploadPortraitFragment headPhotoResponse obj = " + response);
						// Methods.handleResponse decides success. On success, only uploadFrom 5 or
						// 17 with result 1 sends the finish broadcast. On failure, the server's
						// error_msg is shown and state 1 is broadcast.
						if (Methods.handleResponse(req, headPhotoResponse)) {

							if (uploadFrom == 5 || uploadFrom == 17) {
								if (headPhotoResponse.getNum("result") == 1) {
									Methods.showToast(RenrenApplication.getInstance().getResources()
											.getString(R.string.publisher_upload_headimage_success), true);
									Intent intent = new Intent();
									intent.setAction("com.meltavex.moible.android.ui.uploadphotoeffect.upload_finish");
									intent.putExtra("upload_from", uploadFrom);
									intent.putExtra("local_url", localUrl);
									activity.sendBroadcast(intent);
								}

							}

						} else {

							Log.v("jo", "fail");
							Methods.showToast(headPhotoResponse.getString("error_msg"), false);

							broadcastUploadState(1);
						}
					}
				}
			});
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel writes them. activity, fragment and localUrl
	 * are not restored, and pickerReady starts true from its initializer.
	 */
	public PhotoUploadLogic(Parcel source) {
		captureUri = source.readParcelable(null);
		uploadSizeLimit = source.readLong();
		uploadSizeLimitAlt = source.readLong();
		extraText = source.readString();
		uploadFrom = source.readInt();
		poiInfo = source.readString();
		photoContent = source.readString();
		finishAfterUpload = source.readInt() == 1 ? true : false;
		pickedUri = source.readParcelable(Uri.class.getClassLoader());
		fromExchange = source.readInt() == 1 ? true : false;
		exchangeMsgId = source.readLong();
	}

	/**
	 * Broadcasts the given state together with uploadFrom and localUrl. State 0 is sent when an
	 * upload starts and 1 when the server reports failure.
	 */
	final void broadcastUploadState(int state) {

		Log.v("tempTest", "broadcastUploadStart()");

		Intent intent = new Intent();
		intent.setAction("com.meltavex.moible.android.ui.uploadphotoeffect.upload_state");
		intent.putExtra("upload_state", state);
		intent.putExtra("upload_from", uploadFrom);
		intent.putExtra("local_url", localUrl);
		activity.sendBroadcast(intent);
	}

	/**
	 * Delegates with an empty poiInfo, then keeps the fragment.
	 */
	public PhotoUploadLogic(Activity activity, int from, BaseFragment fragment) {
		this(activity, from, "");
		this.fragment = fragment;
	}

	public PhotoUploadLogic(Activity activity, int from, String poiInfo) {
		this.activity = activity;
		uploadFrom = from;
		this.poiInfo = poiInfo;
	}

	public void setUploadFrom(int uploadFrom) {
		this.uploadFrom = uploadFrom;
	}

	// 聊天用 id 
	public void setExchangeMsgId(long msgId) {
		exchangeMsgId = msgId;
	}

	/**
	 * The crop screen is started with request code 105, so its result arrives in the 105 branch of
	 * onActivityResult.
	 */
	public void cropImage(Uri originUri) {
		MeetCropImageActivity.start(activity, originUri, false, true, 105);
	}

	public void setActivity(BaseActivity activity) {
		this.activity = activity;
	}

	public void setFragment(BaseFragment fragment) {
		this.fragment = fragment;
	}

	public void setFromExchange(boolean fromExchange) {
		this.fromExchange = fromExchange;
	}

	/**
	 * Dialog id 11 opens the camera with request 107 and 12 opens the gallery with request 106;
	 * other ids do nothing. Without mounted external storage, a toast is shown and neither starts.
	 */
	public void chooseImageSource(int dialogId) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Methods.showToast(RenrenApplication.getInstance().getResources().getString(R.string.PhotoUploadLogic_java_1),
					false);
			return;
		}

		switch (dialogId) {
		case 11:
			launchCamera(107);
			break;
		case 12:
			launchGalleryPicker(106);
			break;
		default:
			break;
		}

	}

	public void launchCamera(int requestCode) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The photo goes into a fixed folder on external storage, created on demand, with a
			// millisecond timestamp in the file name. captureUri keeps that file for the result
			// handler.
			String path = Environment.getExternalStorageDirectory() + "/Snapbox/UploadImage/";
			File tempFile = new File(path);
			if (!tempFile.exists())
				tempFile.mkdirs();

			File tempFile2 = new File(tempFile, "snapbox_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
			captureUri = Uri.fromFile(tempFile2);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
			activity.startActivityForResult(intent, requestCode);
		} else {

			Methods.showResToastShort(R.string.gallery_no_sdcard);
		}
	}

	/**
	 * 
	 * 启动图库选择界面
	 * 
	 * @param requestCode
	 */
	public void launchGalleryPicker(int requestCode) {
		Log.d("zxc", "pickupPic " + pickerReady);
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Methods.showResToastShort(R.string.gallery_no_sd);
			return;
		}
		// The check and the set happen under lock, so two quick taps start only one picker.
		// pickerReady stays false until onActivityResult runs.
		synchronized (lock) {
			if (pickerReady) {
				pickerReady = false;
				Intent intent = new Intent(activity, GalleryActivity.class);
				intent.putExtra("upload_from", uploadFrom);
				intent.putExtra("request_code", requestCode);
				if (uploadFrom == 5 || uploadFrom == 12
						|| uploadFrom == 17) {
					intent.putExtra("is_single_photo", true);
				}
				intent.putExtra("isFromExchange", fromExchange);
				intent.putExtra("exchangeMsgId", exchangeMsgId);
				activity.startActivityForResult(intent, requestCode);
				AnimationManager.applyTransition(activity,true, ActivityAnimationType.PUBLISHER_SHOW);
			}
		}
	}

	@Override
	public int describeContents() {
		return extraText.hashCode();
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reset first for every request code, so the gallery can be opened again even when the
		// result is ignored.
		pickerReady = true;

		// Request 102: a camera file that was written is registered with the media store and the
		// media scanner, photoContent is cleared, and the activity may finish.
		if (requestCode == 102) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				ContentValues values = new ContentValues();
				if (captureUri != null) {
					String path = captureUri.getPath();
					values.put(MediaStore.Images.Media.DATA, path);
					values.put(MediaStore.Images.Media.DESCRIPTION, "Image from snapbox_android");
					values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
					Long longTemp = System.currentTimeMillis();
					values.put(MediaStore.Images.Media.DATE_TAKEN, longTemp);
					File tempFile = new File(captureUri.getPath());
					// A missing or empty file means the camera did not save to captureUri. The
					// empty file is deleted and the thumbnail bitmap in the "data" extra is
					// checked instead.
					if (tempFile.exists() && tempFile.length() > 0) {
						activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						RenrenApplication.instance.sendBroadcast(
								new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(tempFile)));
						photoContent = null;

						if (finishAfterUpload)
							activity.finish();
					} else {
						if (tempFile.exists())
							tempFile.delete();
						Bitmap captureBitmap = data != null && data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
						if (captureBitmap != null) {
							photoContent = null;

							if (finishAfterUpload)
								activity.finish();
						}
					}
				}
				break;
			case Activity.RESULT_CANCELED:
				Methods.showToast(RenrenApplication.getInstance().getResources()
						.getString(R.string.PhotoUploadLogic_java_4), false);
				if (finishAfterUpload)
					activity.finish();
				break;
			default:
				Methods.showToast(RenrenApplication.getInstance().getResources()
						.getString(R.string.PhotoUploadLogic_java_5), false);
				if (finishAfterUpload)
					activity.finish();
				break;
			}
		} else if (requestCode == 101) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				uploadSizeLimit = 255000000;
				uploadSizeLimitAlt = 255000000;
				extraText = "";
				try {
					this.photoContent = null;
				} catch (Exception ex) {
					Methods.postToast(
							RenrenApplication.getInstance().getResources().getString(R.string.PhotoUploadLogic_java_6), false,
							true);
				}

				Log.i("SIMIUP", "POI Info ::::::::" + this.poiInfo + "photoContent" + photoContent + "uploadFrom" + uploadFrom);
				if (finishAfterUpload)
					activity.finish();
				break;
			case Activity.RESULT_CANCELED:
				Log.v("jo", "uploadFrom" + uploadFrom);

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});

				if (finishAfterUpload)
					activity.finish();

				break;
			default:
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Methods.showToast(
								RenrenApplication.getInstance().getResources().getString(R.string.PhotoUploadLogic_java_8),
								false);
					}
				});
				if (finishAfterUpload)
					activity.finish();

				break;
			}
		} else if (requestCode == 104) {

			switch (resultCode) {
			case Activity.RESULT_OK:
				cropImage(captureUri);
				break;
			default:
				break;
			}
		} else if (requestCode == 103) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (data != null) {
					ArrayList<String> selectedPhotoList = data.getStringArrayListExtra("photo_list");
					if (selectedPhotoList != null && selectedPhotoList.size() > 0) {
						pickedUri = Uri.parse("file://" + selectedPhotoList.get(0));
						cropImage(pickedUri);
					}
				}
				break;
			case Activity.RESULT_CANCELED:

				Log.v("jo", "33333");
				break;
			}
		} else if (requestCode == 105) {
			switch (resultCode) {

			case Activity.RESULT_OK:

				Bundle bundle = data.getExtras();
				if (bundle != null) {

					Uri returnUri = (Uri) bundle.getParcelable("extra_image_uri");

					File imgFile = new File(returnUri.getPath());

					byte[] imageData = null;

					// uploadFrom 6, or a missing or empty cropped file, ends handling here with no
					// upload and no deletion of pickedUri.
					if (uploadFrom == 6 || !imgFile.exists() || imgFile.length() <= 0) {
						if (finishAfterUpload)
							activity.finish();

						break;
					}

					localUrl = returnUri.getPath();

					long len = imgFile.length();
					FileInputStream stream = null;

					try {

						stream = new FileInputStream(imgFile);

						if (stream == null)
							break;

						// The whole file is buffered in one array sized from its length. readFully
						// throws an IOException if the file turns out shorter, and that leaves
						// imageData null.
						imageData = new byte[(int) len];

						if (imageData != null) {
							try {
								new DataInputStream(stream).readFully(imageData);
							} catch (IOException e) {
								e.printStackTrace();
								imageData = null;
							}
						}

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						if (stream != null) {
							try {
								stream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}


					// imageData stays null when the file could not be opened or read; then no
					// broadcast is sent and no upload starts.
					if (imageData != null) {

						// State 0 is broadcast before the upload call, so receivers learn the
						// upload started before any response arrives in responseCallback.
						broadcastUploadState(0);
						ServiceProvider.uploadHead(imageData, 0, "10551", "",
								responseCallback);
					}

					// The picked source file is removed whether or not the upload started.
					if (pickedUri != null) {
						FileUtils.deletefile(pickedUri.getPath());
					}

				}

				break;
			case Activity.RESULT_CANCELED:
				Log.v("jo", "44444");
				Methods.showToast(RenrenApplication.getInstance().getResources().getString(R.string.PhotoUploadLogic_java_7),
						false);

				if (pickedUri != null) {
					FileUtils.deletefile(pickedUri.getPath());
				}
				break;
			default:

				if (pickedUri != null) {
					FileUtils.deletefile(pickedUri.getPath());
				}
				break;
			}

		} else if (requestCode == 107) {

			// Request 107 (camera from chooseImageSource): a written file is added to the media
			// store, scanned, and its path is broadcast as a chat image with compression requested
			// plus the exchange fields.
			if (resultCode == Activity.RESULT_OK) {
				if (captureUri != null) {
					ContentValues values = new ContentValues();
					if (captureUri != null) {
						String path = captureUri.getPath();
						values.put(MediaStore.Images.Media.DATA, path);
						values.put(MediaStore.Images.Media.DESCRIPTION, "Image from snapbox_android");
						values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
						Long longTemp = System.currentTimeMillis();
						values.put(MediaStore.Images.Media.DATE_TAKEN, longTemp);

						path = captureUri.getPath();
						Intent returnIntent = new Intent("com.meltavex.meet.chat_image_path_action");
						File tempFile = new File(path);

						if (tempFile.exists() && tempFile.length() > 0) {
							activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							RenrenApplication.instance.sendBroadcast(
									new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(tempFile)));
							returnIntent.putExtra("chat_image_path", path);
							returnIntent.putExtra("is_need_compress", true);
							returnIntent.putExtra("isFromExchange", fromExchange);
							returnIntent.putExtra("exchangeMsgId", exchangeMsgId);
							activity.sendBroadcast(returnIntent);
							if (finishAfterUpload)
								activity.finish();
							return false;
						} else {
							// An empty capture file is deleted, and nothing is broadcast in that
							// case.
							if (tempFile.exists()) tempFile.delete();
							if (data == null) {
								return false;
							}
						}
					}
					Log.v("jkt", "IMAGE PATH------>" + captureUri.getPath());
				}
			}

			return false;
		} else

		if (requestCode == 106) {

			// Request 106 (gallery): the first path is used; if there is none, the first photo id
			// is mapped to its cache path; otherwise an empty path is sent. Compression and
			// exchange values are copied from the gallery's result.
			if (resultCode == Activity.RESULT_OK) {
				Intent returnIntent = new Intent("com.meltavex.meet.chat_image_path_action");
				ArrayList<String> selectedPhotoList = data.getStringArrayListExtra("photo_list");
				ArrayList<String> selectedPhotoIdList = data.getStringArrayListExtra("photo_id_list");

				boolean isNeedCompress = data.getBooleanExtra("is_need_compress", false);

				String frontPath = "";

				if (selectedPhotoList != null && selectedPhotoList.size() > 0) {
					frontPath = selectedPhotoList.get(0);
				} else if (selectedPhotoIdList != null && selectedPhotoIdList.size() > 0) {
					frontPath = MultiImageManager.getCachePathForName(selectedPhotoIdList.get(0));

				}

				returnIntent.putExtra("chat_image_path", frontPath);
				returnIntent.putExtra("is_need_compress", isNeedCompress);
				returnIntent.putExtra("exchangeFlag", data.getIntExtra("exchangeFlag", 0));
				returnIntent.putExtra("exchangeMsgId", data.getLongExtra("exchangeMsgId", 0));
				activity.sendBroadcast(returnIntent);
				if (finishAfterUpload)
					activity.finish();
			}
		}
		// Every request code ends with false, so no result is reported as handled to the caller.
		return false;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the Parcel constructor exactly; changing one requires
		// the same change in the other.
		dest.writeParcelable(captureUri, 0);
		dest.writeLong(uploadSizeLimit);
		dest.writeLong(uploadSizeLimitAlt);
		dest.writeString(extraText);
		dest.writeInt(uploadFrom);
		dest.writeString(this.poiInfo);
		dest.writeString(this.photoContent);
		dest.writeInt(finishAfterUpload ? 1 : 0);
		dest.writeParcelable(pickedUri, flags);
		dest.writeInt(fromExchange ? 1 : 0);
		dest.writeLong(exchangeMsgId);
	}
}
