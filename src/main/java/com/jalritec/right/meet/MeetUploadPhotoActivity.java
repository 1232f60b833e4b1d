/*
 * Turns a camera shot or gallery pick into a new head photo. Each pick comes back in
 * onActivityResult and is sent to the crop screen, and the crop result carries both a local image
 * for the preview and the uploaded URL. addPhotoToProfile then reads the current profile and
 * writes it back with that URL added. onSaved closes the screen only when the save succeeded.
 * cameraUri is the one piece of state that must survive between starting the camera and getting
 * its result.
 */
package com.jalritec.right.meet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritec.right.R;
import com.jalritec.right.gallery.GalleryActivity;
import com.jalritec.right.gallery.MultiImageManager;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.RoundedImageView;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.io.File;

/**
 * "Upload a photo" guide of the card page, for users without a profile photo: take a picture or
 * pick one from the gallery, crop it square (MeetCropImageActivity uploads it through
 * SP.uploadImg), then add the uploaded URL in front of the user's photo list with
 * SP.getUserInfoV6 + SP.updateUserInfo. Finishes with RESULT_OK once the profile is saved.
 */
public class MeetUploadPhotoActivity extends Activity {

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;
	private static final int REQUEST_CROP = 3;

	/**
	 * Where the camera app writes its picture; kept across recreation through onSaveInstanceState
	 * so the REQUEST_CAMERA result can still find the file.
	 */
	private Uri cameraUri;
	private RoundedImageView preview;
	private TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meet_upload_photo);
		preview = (RoundedImageView) findViewById(R.id.meet_upload_photo_preview);
		status = (TextView) findViewById(R.id.meet_upload_photo_status);
		// Restores the pending camera target if the activity was recreated while the camera app
		// was in front.
		if (savedInstanceState != null) {
			cameraUri = savedInstanceState.getParcelable("camera_uri");
		}
		findViewById(R.id.meet_upload_photo_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openCamera();
			}
		});
		findViewById(R.id.meet_upload_photo_gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeetUploadPhotoActivity.this, GalleryActivity.class);
				intent.putExtra("is_single_photo", true);
				startActivityForResult(intent, REQUEST_GALLERY);
			}
		});
		// Leaving without a photo finishes with no setResult call, so the caller gets
		// RESULT_CANCELED.
		findViewById(R.id.meet_upload_photo_later).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("camera_uri", cameraUri);
	}

	private void openCamera() {
		String dir = MultiImageManager.getCacheDirectory();
		// No cache directory means nowhere to put the capture, so the camera is not started.
		if (dir == null) {
			Toast.makeText(this, R.string.camera_noSDcard, Toast.LENGTH_SHORT).show();
			return;
		}
		// The timestamp in the name keeps a new capture from overwriting an earlier one.
		cameraUri = Uri.fromFile(new File(dir, "camera_" + System.currentTimeMillis() + ".jpg"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		// If no app handles the capture intent, the same toast is shown instead of a crash.
		try {
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (android.content.ActivityNotFoundException e) {
			Toast.makeText(this, R.string.camera_noSDcard, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks, meaning any result other than RESULT_OK, end here and leave
		// the screen as it was.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CAMERA && cameraUri != null) {
			MeetCropImageActivity.start(this, cameraUri, true, false, true, REQUEST_CROP);
		} else if (requestCode == REQUEST_GALLERY && data != null) {
			java.util.ArrayList<String> photos = data.getStringArrayListExtra("photo_list");
			// Only a single chosen path is used; an empty or multi-photo list does nothing.
			if (photos != null && photos.size() == 1) {
				MeetCropImageActivity.start(this, Uri.fromFile(new File(photos.get(0))), true, false, true, REQUEST_CROP);
			}
		} else if (requestCode == REQUEST_CROP && data != null) {
			Uri cropped = data.getParcelableExtra("extra_image_uri");
			String url = data.getStringExtra("uploadPhotoInternetUri");
			// The preview shows the local crop at once; the profile changes only when the crop
			// screen also returned a non-empty uploaded URL.
			if (cropped != null) {
				preview.setImageURI(cropped);
			}
			if (url != null && url.length() > 0) {
				addPhotoToProfile(url);
			}
		}
	}

	/** Puts url first in the user's photo list (it becomes the head picture) and saves the profile. */
	private void addPhotoToProfile(final String url) {
		status.setText(R.string.meet_upload_photo_saving);
		// Reads the full current profile first, because the update sent below is built from the
		// whole MeetPersonInfo.
		ServiceProvider.getUserInfoV6(new INetResponse() {
			@Override
			public void onResponse(INetRequest request, JsonValue value) {
				JsonObject data = null;
				// A non-object reply, a code other than 0 or a missing data object all report
				// failure.
				if (value instanceof JsonObject && ((JsonObject) value).getNum("code", -1) == 0) {
					data = ((JsonObject) value).getJsonObject("data");
				}
				if (data == null) {
					onSaved(false);
					return;
				}
				MeetPersonInfo person = new MeetPersonInfo(data);
				person.getPhotoUrls().add(0, url);
				JsonObject update = new JsonObject();
				person.writeToJson(update);
				ServiceProvider.updateUserInfo(new GeneralResultCallback() {
					@Override
					public void onReponse(int statusCode, int id, JsonObject json) {
						// Success here is judged only by HTTP status 200; the reply body is not
						// read.
						onSaved(statusCode == 200);
					}
				}, update, false);
			}
		}, (int) LogRegVariable.getUserId(), false);
	}

	private void onSaved(final boolean ok) {
		// Both network callbacks come through here, so the toast, setResult and finish run on the
		// main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					LogRegVariable.hasPhotos = true;
					Toast.makeText(MeetUploadPhotoActivity.this, R.string.meet_upload_photo_done, Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else {
					// On failure the screen stays open with a message, and picking again repeats
					// the whole chain.
					status.setText(R.string.meet_upload_photo_failed);
				}
			}
		});
	}
}
