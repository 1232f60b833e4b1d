/*
 * Activity screen where the user edits a meet profile: name and text fields, gender, birthday, a
 * draggable grid of photos and two tag lists, all read from and written back to a MeetPersonInfo
 * taken from the launching intent. Photos come from the camera (request 102) or gallery (404), go
 * through the crop screen (105) and an upload, and the returned URL is inserted into the items
 * list ahead of its last entry. Tag lists come back from the tag editor under request 100 and
 * refill their grid adapters. While the guide flag in AccessTokenKeeper is not -1, updateStepState
 * picks which overlay step to show from whether photos and tags exist, and saving clears the flag
 * once photos and self tags are present. Saving validates the fields, copies them and the photo
 * URLs into personInfo and posts it as JSON, finishing with RESULT_OK on status 200.
 */
package com.jalritec.right.meet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.gallery.GalleryActivity;
import com.jalritec.right.gallery.MultiImageManager;
import com.jalritec.right.img.ImageUtil;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.meet.widget.ScrollViewJudge;
import com.jalritec.right.meet.widget.ScrollViewJudge$ScrollViewStatusListener;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.RenrenConceptDialog;
import com.jalritec.right.ui.RenrenConceptProgressDialog;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;
import com.meltavex.meet.utils.ClickMapping;
import com.meltavex.meet.utils.json.JsonObject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the drag-grid, cover and scroll-view listener interfaces so the photo grid and the
 * scroll view can each toggle the other's intercept flag, and so a chosen photo goes straight to
 * cropping.
 */
public class MeetUserEditActivity extends Activity implements View.OnClickListener,
		DragGridView.DragGridViewStatusListener, PhotoUpload.OnGetCoverListener,
		ScrollViewJudge$ScrollViewStatusListener {
	private LinearLayout habitLayout;
	private GridView habitGrid;
	private LinearLayout tagLayout;
	private GridView tagGrid;
	private ImageView backButton;
	private ImageView clearButton;
	private UserTagAdapter habitAdapter;
	private UserTagAdapter tagAdapter;
	/**
	 * Holds the gallery return state and cover listener; onActivityResult writes photoUri and
	 * galleryReturned into it and calls its coverListener, which onCreate sets to this activity.
	 */
	PhotoUpload photoUpload;
	String photoPath;
	/**
	 * Index in items of the photo whose menu is open; set by showPhotoMenu and read by the delete
	 * branches of the menu listeners.
	 */
	int clickedPosition;
	ScrollViewJudge scrollView;
	/**
	 * File URI of the latest camera output or gallery pick; saved in onSaveInstanceState and
	 * restored in onCreate so the camera result still finds it after recreation.
	 */
	private Uri tempPhotoUri;
	private MultiImageManager imageManager;
	RenrenConceptProgressDialog progressDialog;
	TextView titleView;
	DragGridView photoGrid;
	public DragAdapter photoAdapter;
	EditText nameEdit;
	EditText organizationEdit;
	EditText introEdit;
	EditText hometownEdit;
	EditText frequentPlaceEdit;
	EditText jobEdit;
	TextView birthdayView;
	RadioGroup genderGroup;
	/**
	 * URI of the latest crop output; the previous file is deleted whenever a new crop arrives and
	 * again in onDestroy.
	 */
	Uri cropUri;
	/**
	 * Bottom menu currently shown for a photo slot; each menu listener branch dismisses it before
	 * acting.
	 */
	RenrenConceptDialog actionDialog = null;
	FrameLayout stepOneLayout;
	RelativeLayout stepTwoLayout;
	RelativeLayout stepThreeLayout;
	LinearLayout detailLayout;
	LinearLayout tagPanelLayout;
	int flag = 1;
	/**
	 * Birthday parts used to seed the date picker; birthYear 0 means no birthday is known and the
	 * picker opens at 1 January 1995. birthMonth is 1-based, unlike DatePicker months.
	 */
	int birthYear = 0;
	int birthMonth = 0;
	int birthDay = 0;
	private DatePickerDialog datePickerDialog;
	private Date birthday = new Date();
	/**
	 * Photo grid model: each entry is a HashMap holding either item_url (an uploaded photo) or
	 * item_image (the add-photo slot). When the add slot exists it is the last entry, and upload
	 * and delete keep it there.
	 */
	public List items = new ArrayList();
	MeetPersonInfo personInfo;
	ArrayList selectedHabits = new ArrayList();
	ArrayList selectedTags = new ArrayList();
	private RadioButton maleButton;
	private RadioButton femaleButton;
	private boolean photoUploaded = false;
	/**
	 * Each guide step is shown at most once by updateStepState; the click listeners also set these
	 * so a step the user already opened is not pushed again.
	 */
	boolean habitsShown = false;
	boolean tagsShown = false;
	private boolean dirty = false;

	/**
	 * Attaches personInfo to the result intent with code 30 when changed is true and 565
	 * otherwise; callers set it before finish so the launching screen receives it.
	 */
	private void sendResult(boolean changed) {
		Intent result = new Intent();
		Bundle bundle = new Bundle();
		personInfo.writeToIntent(result);
		result.putExtra("key", bundle);
		if (changed) {
			setResult(30, result);
		} else {
			setResult(565, result);
		}
	}

	/**
	 * Chooses the bottom menu by slot contents: the add slot (no item_url) gets the upload menu; a
	 * photo gets the edit menu when items has more than two entries, otherwise the second edit
	 * menu, whose listener acts only on row 0, delete. So with one photo plus the add slot (size
	 * 2), that photo can only be deleted.
	 */
	private void showPhotoMenu(int position) {
		clickedPosition = position;
		RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(
				this);
		HashMap entry = (HashMap) items.get(clickedPosition);
		Object itemUrl = entry.get("item_url");
		if (itemUrl == null) {
			/* Add photo */
			builder.setItems(getResources().getStringArray(
					R.array.guide_menu_uploadphoto), addPhotoMenuListener);
		} else {
			if (items.size() > 2) {
				builder.setItems(getResources().getStringArray(
						R.array.guide_menu_editphoto), editPhotoMenuListener);
			} else {
				builder.setItems(getResources().getStringArray(
						R.array.guide_menu_editphoto2), singlePhotoMenuListener);
			}
		}
		if (!isFinishing()) {
			actionDialog = builder.create();
			actionDialog.setCanceledOnTouchOutside(false);
			actionDialog.getWindow().setGravity(Gravity.BOTTOM);
			actionDialog.show();
			// Width is applied after show(), stretching the bottom menu across the full display
			// width.
			Display display = getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams lp = actionDialog
					.getWindow().getAttributes();
			lp.width = display.getWidth(); // 设置宽度
			actionDialog.getWindow().setAttributes(lp);
		}
	}

	/** Update the next guide step UI */
	private void updateStepState() {
		// Runs only while the guide flag is not -1. Priority: with no photos, step one is shown
		// once; else, with both tag lists empty, the tag step is shown once; else, once photos and
		// at least one self tag exist, the habit panel is shown. Example: after the first photo
		// upload with no tags, refreshAdapters lands here and the tag step appears.
		if (AccessTokenKeeper.getGuideEditUserInfo() != -1) {
			if (!hasPhotos() && !habitsShown) {
				showStepOne();
				habitsShown = true;
			} else if (personInfo.getHabit().selfTagList.size() == 0
					&& personInfo.getHabit().expectedTagList.size() == 0 && !tagsShown) {
				showTagStep();
				tagsShown = true;
			} else if (hasPhotosAndHabits()) {
				if (AccessTokenKeeper.getGuideEditUserInfo() != -1) {
					showHabitPanel();
				}
			}
		}
	}

	/**
	 * True when items holds at least one uploaded photo and the self tag list is not empty;
	 * expected tags are not counted. This is the condition for ending the guide.
	 */
	private boolean hasPhotosAndHabits() {
		return hasPhotos() && (personInfo.getHabit().selfTagList.size() > 0);
	}

	/**
	 * Stops at the first failed validation, which has already shown a toast. During the guide it
	 * records photo and tag presence in LogRegVariable and marks the guide done (-1) once photos
	 * and self tags exist, before the upload result is known.
	 */
	final void saveAndUpload() {
		if (!validateInput()) {
			return;
		}
		if (AccessTokenKeeper.getGuideEditUserInfo() != -1) {
			if (hasPhotos()) {
				LogRegVariable.hasPhotos = true;
			}
			if ((personInfo.getHabit().selfTagList.size() > 0)
					|| (personInfo.getHabit().expectedTagList.size() > 0)) {
				LogRegVariable.hasTags = true;
			}
			if (hasPhotosAndHabits()) {
				AccessTokenKeeper.setGuideEditUserInfo(-1);
			}
		}
		// Text fields are copied trimmed; gender and birthday are not copied here because their
		// listeners write personInfo as soon as they change.
		personInfo.setUserName(nameEdit.getText().toString().trim());
		personInfo.setClub(organizationEdit.getText().toString().trim());
		personInfo.setWork(jobEdit.getText().toString().trim());
		personInfo.setPlace(frequentPlaceEdit.getText().toString().trim());
		personInfo.setIntroduction(introEdit.getText().toString().trim());
		personInfo.setHometown(hometownEdit.getText().toString().trim());
		// Photo URLs are rebuilt from items in grid order, skipping the add slot, so the list sent
		// matches the items order at save time.
		personInfo.getPhotoUrls().clear();
		for (int index = 0; index < items.size(); index++) {
			HashMap hashMap = (HashMap) items.get(index);
			Object itemUrl = hashMap.get("item_url");
			if (itemUrl != null) {
				String photoPath = itemUrl.toString();
				personInfo.getPhotoUrls().add(photoPath);
			}
		}

		/** store users cache */
		LogRegVariable.setUserName(nameEdit.getText().toString().trim());
		Variables.userIdCache = nameEdit.getText().toString().trim();
		// The first photo in grid order becomes the cached head image; with no photos the previous
		// cache values are left as they were.
		if (personInfo.getPhotoUrls().size() > 0) {
			LogRegVariable.setHeadUrl((String) personInfo.getPhotoUrls().get(0));
			Variables.nameCacheI = (String) personInfo.getPhotoUrls().get(0);
		}

		sendUserInfo();
	}

	/**
	 * Serialises personInfo to JSON and posts it with a progress dialog up. On status 200 the
	 * callback sets RESULT_OK, replacing any earlier result, and finishes; on any other status it
	 * only toasts, leaving the screen open so the user can save again.
	 */
	private void sendUserInfo() {
		Log.d("MeetUserEditActivity", "sendUserInfo");

		GeneralResultCallback callback = new GeneralResultCallback() {

			@Override
			public void onReponse(int statusCode, int id, JsonObject json) {
				Log.d("MeetUserEditActivity", "onReponse: " + statusCode);
				// Dismissed first so the dialog does not outlive either branch.
				dismissProgress();
				if (statusCode == 200) {
					Methods.showToast("保存个人信息成功", true);
					MeetUserEditActivity.this.setResult(Activity.RESULT_OK,
							null);
					finish();
				} else {
					Methods.showToast("保存有点小问题~", true);
				}
			}

		};
		JsonObject jsonMeetInfo = new JsonObject();
		personInfo.writeToJson(jsonMeetInfo);
		showProgress("上传个人信息");
		ServiceProvider.updateUserInfo(callback, jsonMeetInfo, false);
	}

	/**
	 * Deletes the file behind tempPhotoUri and clears the field; a null field makes this a no-op.
	 */
	final void clearTempImage() {
		if (tempPhotoUri != null) {
			Methods.deletePath(tempPhotoUri.getPath());
			tempPhotoUri = null;
		}
	}

	/**
	 * Widen the NumberPicker of the date picker, found by reflection.
	 */
	private void resizeDatePicker() {
		// Scans DatePicker's declared fields for ones typed NumberPicker and keeps the last value
		// read, then widens it to 1.2 times its measured width, e.g. 100 px becomes 120 px. It
		// reads datePickerDialog, so it must run after the dialog is created. If no such field
		// exists or every read fails, nothing is resized.
		Field[] fields = DatePicker.class.getDeclaredFields();
		View numberPicker = null;
		for (Field field : fields) {
			field.setAccessible(true);
			if (field.getType().getSimpleName().equals("NumberPicker")) {
				try {
					numberPicker = (View) field.get(datePickerDialog.getDatePicker());
				} catch (Exception e) {
					Log.e("MeetUserEditActivity", e.getMessage());
				}
			}
		}
		if (numberPicker != null) {
			// measure(0, 0) passes UNSPECIFIED specs, giving the picker's natural width to scale
			// from.
			numberPicker.measure(0, 0);
			numberPicker.getLayoutParams().width = (int) (numberPicker
					.getMeasuredWidth() * 1.2f);
		}
	}

	private void initProgressDialog() {
		// Creates the shared progress dialog used by showProgress and dismissProgress; both
		// dereference it, so it must exist before any upload starts, which onCreate ensures by
		// calling this as its last step.
		progressDialog = new RenrenConceptProgressDialog(this);
		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						MeetUserEditActivity.this.dismissProgress();
					}
				});
	}

	/**
	 * Begin Drag
	 */
	@Override
	public void onDragStart() {
		RenrenLog.debug("MeetUserEditActivity", "startDrag");
		// Sets the scroll view's intercept flag for the length of a photo drag; onDragEnd clears
		// it, and onMoveStart and onTouchUp do the mirror image for the photo grid while the page
		// scrolls.
		scrollView.setIsIntercepted(true);
	}

	/**
	 * Remove the photo at the given position
	 */
	void removeItem(int position) {
		// Shifts each entry after position one slot left and drops the last, then appends an add
		// slot if the new last entry is a photo. Example: six photos and no add slot, delete index
		// 2: five photos remain and the add slot is appended; with an add slot present it stays
		// last and nothing is added. The menus that call this are opened only on photo slots.
		for (int i = position; i < items.size() - 1; i++) {
			items.set(i, items.get(i + 1));
		}
		items.remove(items.size() - 1);
		HashMap lastMap = (HashMap) items.get(items.size() - 1);
		Object itemUrl = lastMap.get("item_url");
		if (itemUrl != null) {
			HashMap hashMap = new HashMap();
			hashMap.put("item_image", R.drawable.acg);
			items.add(hashMap);
		}
		refreshAdapters();
	}

	public boolean isNumeric(EditText editText) {
		// True only for non-empty text made wholly of ASCII digits after trimming: "123" gives
		// true, "12a" and "" give false. An empty field is therefore never rejected by
		// validateInput as numeric.
		String text = editText.getText().toString().trim();
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher result = pattern.matcher(text);
		if (result.matches() && !TextUtils.isEmpty(text)) {
			RenrenLog
					.debug("MeetUserEditActivity", "checkStringHanziEnglishNum true");
			return true;
		} else {
			RenrenLog
					.debug("MeetUserEditActivity", "checkStringHanziEnglishNum false");
			return false;
		}
	}

	/**
	 * Called when a photo has been chosen; it is then cropped
	 */
	@Override
	public void onCoverSelected(String photoPath) {
		// Reached from onActivityResult both for a gallery pick, through
		// photoUpload.coverListener, and for a camera capture.
		Log.d("onGetCoverPath", photoPath);
		this.startCrop(photoPath);
	}

	@Override
	public void onDragEnd() {
		RenrenLog.debug("MeetUserEditActivity", "endDrag");
		scrollView.setIsIntercepted(false);
	}

	/**
	 * Start system camera to take photo
	 */
	void openCamera(int requestCode) {
		// Without mounted external storage only a toast is shown. Otherwise the camera writes to a
		// fixed file name in the image cache directory, so each capture replaces the last one, and
		// the request 102 branch reads that path from tempPhotoUri rather than from the returned
		// intent.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String dirPath = MultiImageManager.getCacheDirectory();
			File dirFile = new File(dirPath);
			// Creates the cache directory so EXTRA_OUTPUT points into a directory that exists.
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			String path = "renren_" + MeetUserEditActivity.class.getSimpleName()
					+ ".jpg";
			File file = new File(dirFile, path);

			tempPhotoUri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, tempPhotoUri);
			startActivityForResult(intent, requestCode);
		} else {
			Methods.showResToastShort(R.string.camera_noSDcard);

		}

	}

	/**
	 * Start CROP activity
	 */
	public void startCrop(String photoPath) {
		// Launches the crop screen for the file under request code 105; onActivityResult uploads
		// what it returns.
		Log.d("Crop Image", photoPath);
		MeetCropImageActivity.start(this, Uri.fromFile(new File(photoPath)),
				true, false, 105);
	}

	void initViews() {
		// Wires the guide overlay layers. It calls updateStepState and hasPhotos, which read items
		// and personInfo, so onCreate runs it only after both are filled.
		stepOneLayout = (FrameLayout) findViewById(R.id.guide_step_one);
		stepOneLayout.setClickable(true);
		stepOneLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the overlay or the detail layer closes the screen with the changed
				// result code only once a photo exists per LogRegVariable.hasPhotos; before that
				// the tap is ignored.
				if (LogRegVariable.hasPhotos) {
					sendResult(true);
					MeetUserEditActivity.this.finish();
				}
			}
		});
		detailLayout = (LinearLayout) findViewById(R.id.meet_detail);
		stepTwoLayout = (RelativeLayout) findViewById(R.id.guide_step_two);
		stepThreeLayout = (RelativeLayout) findViewById(R.id.guide_step_three);
		tagPanelLayout = (LinearLayout) findViewById(R.id.step_three_panel);

		if (AccessTokenKeeper.getGuideEditUserInfo() != -1) {
			updateStepState();
		}
		detailLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (LogRegVariable.hasPhotos) {
					sendResult(true);
					MeetUserEditActivity.this.finish();
				}
			}
		});
		FrameLayout stepOneTitle = (FrameLayout) findViewById(R.id.guide_one_title);
		stepOneTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideAllPanels();
			}
		});
		FrameLayout titleTwo = (FrameLayout) findViewById(R.id.guide_two_title);
		titleTwo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideAllPanels();
			}
		});
		FrameLayout titleThree = (FrameLayout) findViewById(R.id.guide_three_title);
		titleThree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the third step title hides its panel and starts the save-and-upload
				// path, including validation.
				hideHabitPanel();
				saveAndUpload();
			}
		});
		if (hasPhotos()) {
			LogRegVariable.hasPhotos = true;
		}
	}

	/**
	 * check if the pos item has image
	 */
	boolean hasImageAt(int pos) {
		// Out-of-range positions, including -1, return false instead of throwing, so callers can
		// pass raw grid positions.
		if (pos < 0 || pos >= items.size()) {
			return false;
		}
		HashMap hashMap = (HashMap) items.get(pos);
		Object itemUrl = hashMap.get("item_url");
		if (itemUrl != null) {
			return true;
		}
		return false;
	}

	public byte[] getImageBytes(String localPath) {
		// Decodes the local file using its read image info and compresses it to bytes for the
		// upload body.
		byte[] data = ImageUtil.compressToBytes(ImageUtil.loadBitmap(localPath,
				ImageUtil.readImageInfo(localPath)));
		return data;
	}

	/** Upload user avatar when crop activity returned. **/
	public void uploadPhoto(String photoPath) {
		// On status 200 with a url, inserts a new photo entry just before the last entry, which is
		// the add slot when one exists, and trims to six entries. Example: five photos plus add
		// slot is six entries; the insert makes seven with the add slot at index 6, which
		// remove(6) drops, leaving six photos and no add slot. Errors thrown while preparing the
		// bytes are caught below; non-200 responses only close the progress dialog.
		try {
			GeneralResultCallback callback = new GeneralResultCallback() {
				@Override
				public void onReponse(int statusCode, int id,
					JsonObject response) {
					dismissProgress();
					if (statusCode == 200) {
						JsonObject jphoto = response.getJsonObject("photo");
						String url = jphoto.getString("url");
						Log.d("UPLOAD IMG",
								"long=="
										+ jphoto.getString("largeImageUrl"));
						if (null != url) {
							HashMap newMap = new HashMap();
							newMap.put("item_url", url);
							items.add(items.size() - 1, newMap);
							if (items.size() > 6) {
								items.remove(6);
							}
							refreshAdapters();
						}
					}
				}
			};

			showProgress("上传照片中");

			ServiceProvider.uploadImg(photoPath, getImageBytes(photoPath),
					callback, "0", false);

		} catch (Exception e) {
			dismissProgress();
			e.printStackTrace();
			Methods.showToast("上传照片失败", true);
		}
	}

	boolean hasPhotos() {
		// Linear scan for any entry with item_url; a list holding only the add slot gives false.
		for (int index = 0; index < items.size(); index++) {
			HashMap hashMap = (HashMap) items.get(index);
			Object itemUrl = hashMap.get("item_url");
			if (itemUrl != null) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		RenrenLog.debug("MeetUserEditActivity", "onTouch");
		// A touch-down anywhere hides the soft keyboard when the focused view is attached to a
		// window; the event is then dispatched as usual, so taps still reach their targets.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	void showStepOne() {
		// First guide step: the overlay plus the detail layer, both hidden again by hideAllPanels.
		stepOneLayout.setVisibility(View.VISIBLE);
		detailLayout.setVisibility(View.VISIBLE);
	}

	public void showProgress(final String message) {
		// Posts to the UI thread so upload code can call it from any thread; the dialog is made
		// non-cancelable, so it closes through dismissProgress.
		this.runOnUiThread(new Runnable() {
			public void run() {
				progressDialog.show(message).setCancelable(false);
			}
		});
	}

	void showTagStep() {
		stepOneLayout.setVisibility(View.VISIBLE);
		// The scroll is posted so it runs after the layout pass triggered by the visibility
		// change, scrolling to the newly shown step at the bottom.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_DOWN);
			}

		});
		stepTwoLayout.setVisibility(View.VISIBLE);
	}

	void hideAllPanels() {
		// Hides the overlay, detail and both step layers but not tagPanelLayout, which
		// hideHabitPanel handles.
		stepOneLayout.setVisibility(View.GONE);
		detailLayout.setVisibility(View.GONE);
		stepTwoLayout.setVisibility(View.GONE);
		stepThreeLayout.setVisibility(View.GONE);
	}

	void showHabitPanel() {
		// The final guide step reuses the step-one overlay as the backdrop for the tag panel.
		stepOneLayout.setVisibility(View.VISIBLE);
		tagPanelLayout.setVisibility(View.VISIBLE);
	}

	void hideHabitPanel() {
		stepOneLayout.setVisibility(View.GONE);
		tagPanelLayout.setVisibility(View.GONE);
	}

	/**
	 * When the Adapters need to be reset, call this so each adapter can update
	 * themselves
	 */
	void refreshAdapters() {
		// removeItem and uploadPhoto call this after changing items so the grid and the guide step
		// both follow the new photo set.
		photoAdapter.setItems(items);
		updateStepState();
	}

	public void initPersonInfo() {
		// Builds the profile from the launching intent; onCreate calls it before the view setup
		// that reads personInfo.
		personInfo = new MeetPersonInfo();
		personInfo.readFromIntent(this.getIntent());
	}

	public boolean validateInput() {
		// Checks in order: name must not be empty, then name, intro, club, hometown, frequent
		// place and job must not be all digits. Only the first failure is toasted. Empty optional
		// fields pass because isNumeric returns false for empty text.
		if (nameEdit.getText().toString().trim().equals("")) {
			Methods.showToast("姓名不能为空", false);
			return false;
		} else if (isNumeric(nameEdit)) {
			Methods.showToast("姓名不能全为数字哦~", false);
			return false;
		} else if (isNumeric(introEdit)) {
			Methods.showToast("个人介绍不能全为数字哦~", false);
			return false;
		} else if (isNumeric(organizationEdit)) {
			Methods.showToast("社团不能全为数字哦~", false);
			return false;
		} else if (isNumeric(hometownEdit)) {
			Methods.showToast("家乡不能全为数字哦~", false);
			return false;
		} else if (isNumeric(frequentPlaceEdit)) {
			Methods.showToast("常去的地方不能全为数字哦~", false);
			return false;
		} else if (isNumeric(jobEdit)) {
			Methods.showToast("职业不能全为数字哦~", false);
			return false;
		} else {
			return true;
		}
	}

	void saveGuideFlag() {
		// Persists that an image was uploaded and mirrors it in LogRegVariable; with no photos
		// nothing is written.
		if (hasPhotos()) {
			PermanentSettingManager.getInstance().putBoolean(
					"guide_upload_image", true);
			LogRegVariable.hasPhotos = true;
		}
	}

	void sendNotifyBroadcast() {
		Intent it = new Intent();
		it.putExtra("type", 1);
		it.setAction("com.jalritec.right.meet.together.receive.notify");
		sendBroadcast(it);
	}

	/**
	 * Handles the results of the habit, tag, gallery, camera and crop
	 * activities.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d("MeetUserEditActivity", "onActivityResult  requestCode  " + requestCode
				+ " resultCode " + resultCode + " data " + data);
		// Request 100 is the tag editor: result 565 carries self tags, shown by habitAdapter, and
		// 566 expected tags, shown by tagAdapter. Any other result code, such as a cancel, changes
		// nothing.
		if (requestCode == 100) {
			if (565 == resultCode) {
				Log.d("MeetUserEditActivity", "Get Resutl For Habbit");
				personInfo.getHabit();
				List _habits = MeetHabbit.readChosenTags(data);
				personInfo.getHabit().selfTagList = (ArrayList) _habits;
				habitAdapter.setItems(personInfo.getAttributeTags());
				updateStepState();
			} else if (566 == resultCode) {
				personInfo.getHabit();
				List _tags = MeetHabbit.readChosenTags(data);
				personInfo.getHabit().expectedTagList = (ArrayList) _tags;
				tagAdapter.setItems(personInfo.getInterestTags());
				updateStepState();
			}
		}
		// Photo selected from the local gallery
		else if (requestCode == 404) {
			// Gallery pick: only a list of exactly one path is accepted; it becomes a file URI, is
			// kept in tempPhotoUri and is passed to the cover listener, which for this activity
			// starts the crop.
			photoUploaded = false;
			photoUpload.galleryReturned = true;
			switch (resultCode) {
			case RESULT_OK:
				if (data != null) {
					ArrayList<String> photoList = data
							.getStringArrayListExtra("photo_list");
					if (photoList != null && photoList.size() == 1) {
						photoUpload.photoUri = Uri.parse("file://"
								+ photoList.get(0));
						tempPhotoUri = photoUpload.photoUri;
						Log.d("devtag", " getPhotoCutUrl"
								+ photoUpload.photoUri.getPath());
						if (photoUpload.coverListener != null) {
							photoUpload.coverListener
									.onCoverSelected(photoUpload.photoUri
											.getPath());
						}
					}
				}
				break;
			default:
				break;
			}
		}
		// Photo taken with the camera
		else if (requestCode == 102 && resultCode == RESULT_OK) {
			// Uses the file URI that openCamera stored. That field is kept in the saved instance
			// state, so it survives recreation.
			photoUploaded = true;
			// Goes straight to cropping the captured file; any other result code for request 102,
			// such as a cancel, is ignored.
			onCoverSelected(tempPhotoUri.getPath());
		}
		/**
		 * If the crop image returned. We should then upload the crop image.
		 * */
		else if (requestCode == 105 && resultCode == RESULT_OK) {
			// The crop screen returns its output URI in the extras under extra_image_uri; that
			// file is what gets uploaded.
			Bundle extras = data.getExtras();
			if (extras != null) {
				/*
				 * Delete the previous crop image before keeping the new one
				 */
				if (cropUri != null) {
					Methods.deletePath(cropUri.getPath());
					cropUri = null;
				}
				cropUri = extras.getParcelable("extra_image_uri");
				uploadPhoto(cropUri.getPath());
			}
		}
	}

	@SuppressLint("CutPasteId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tempPhotoUri is restored first so a camera result delivered after recreation finds its
		// output file.
		if (savedInstanceState != null) {
			tempPhotoUri = savedInstanceState.getParcelable("temp_photo_uri");
		}
		setContentView(R.layout.meet_user_edit);
		ClickMapping.bindActivity(this);
		// Step1: Initialize from personInfo
		initPersonInfo();
		scrollView = (ScrollViewJudge) findViewById(R.id.meet_edit_root);
		// The scroll view and photo grid each report to this activity, which toggles the other's
		// intercept flag.
		scrollView.setScrollViewStatusListener(this);
		photoGrid = (DragGridView) findViewById(R.id.meet_draggridview);
		photoGrid.setDragViewStatusListener(this);
		titleView = (TextView) findViewById(R.id.renren_title);
		nameEdit = (EditText) findViewById(R.id.guide_blog_edittext);
		// Length caps per field: name 7, club 12, intro 36, hometown 18, frequent place 36, job 18
		// characters.
		InputFilter[] filters = { new InputFilter.LengthFilter(7) };
		nameEdit.setFilters(filters);
		introEdit = (EditText) findViewById(R.id.guide_intro_edittext);
		hometownEdit = (EditText) findViewById(R.id.guide_home_edittext);
		frequentPlaceEdit = (EditText) findViewById(R.id.guide_often_edittext);
		jobEdit = (EditText) findViewById(R.id.guide_job_edittext);
		organizationEdit = (EditText) findViewById(R.id.guide_association_ledttext);
		nameEdit.setText(personInfo.getUserName());
		birthdayView = (TextView) findViewById(R.id.guide_birth_textview);
		genderGroup = (RadioGroup) findViewById(R.id.guide_sex_radiogroup);
		habitLayout = (LinearLayout) this.findViewById(R.id.guide_intro2_layout);
		habitGrid = (GridView) this.findViewById(R.id.commgridview2);
		tagLayout = (LinearLayout) this.findViewById(R.id.guide_intro3_layout);
		tagGrid = (GridView) this.findViewById(R.id.commgridview3);
		backButton = (ImageView) findViewById(R.id.back);
		clearButton = (ImageView) this.findViewById(R.id.guide_i_clear);
		maleButton = (RadioButton) this.findViewById(R.id.guide_male_radiobtn);
		femaleButton = (RadioButton) this
				.findViewById(R.id.guide_female_radiobtn);
		photoUpload = new PhotoUpload(this);
		photoUpload.setCoverListener(this);
		// Initialize the user info
		nameEdit.setText(personInfo.getUserName());
		organizationEdit.setText(personInfo.getClub());
		InputFilter[] filtersOrg = { new InputFilter.LengthFilter(12) };
		organizationEdit.setFilters(filtersOrg);
		introEdit.setText(personInfo.getIntroduction());
		InputFilter[] filtersIntro = { new InputFilter.LengthFilter(36) };
		introEdit.setFilters(filtersIntro);
		hometownEdit.setText(personInfo.getHometown());
		InputFilter[] filtersHome = { new InputFilter.LengthFilter(18) };
		hometownEdit.setFilters(filtersHome);
		frequentPlaceEdit.setText(personInfo.getPlace());
		InputFilter[] filtersFre = { new InputFilter.LengthFilter(36) };
		frequentPlaceEdit.setFilters(filtersFre);
		jobEdit.setText(personInfo.getWork());
		InputFilter[] filtersJob = { new InputFilter.LengthFilter(18) };
		jobEdit.setFilters(filtersJob);
		// Gender 2 checks female; any other value checks male. GenderChangeListener is registered
		// further down, so this initial check does not write back into personInfo.
		if (personInfo.getGender() == 2) {
			femaleButton.setChecked(true);
		} else {
			maleButton.setChecked(true);
		}
		if (personInfo.getBirthday() != null) {
			birthday = personInfo.getBirthday();
			SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy年MM月dd日");
			birthdayView.setText(dayFormat.format(birthday));
			// Date.getYear counts from 1900 and getMonth from 0: a birthday of 8 March 1995 gives
			// getYear 95, so birthYear 1995, and getMonth 2, so birthMonth 3; the day comes from a
			// calendar set to the same instant.
			birthYear = birthday.getYear() + 1900;
			birthMonth = birthday.getMonth() + 1;
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTimeInMillis(birthday.getTime());
			birthDay = gc.get(Calendar.DAY_OF_MONTH);
		}
		habitGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		habitAdapter = new UserTagAdapter(this, true);
		habitGrid.setAdapter(habitAdapter);
		tagGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		tagAdapter = new UserTagAdapter(this, true);
		tagGrid.setAdapter(tagAdapter);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as the system back key: result code 565 with personInfo attached.
				sendResult(false);
				MeetUserEditActivity.this.finish();
			}
		});
		habitLayout.setOnClickListener(new HabitClickListener());
		tagLayout.setOnClickListener(new TagClickListener());
		clearButton.setOnClickListener(new ClearClickListener());
		nameEdit.addTextChangedListener(new NameTextWatcher());
		// The birthday view routes taps to this activity's onClick.
		birthdayView.setOnClickListener(this);
		genderGroup
				.setOnCheckedChangeListener(new GenderChangeListener());
		photoAdapter = new DragAdapter(this);
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/* Photo OnItemClick */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				showPhotoMenu(position);
			}
		});

		// Add the photos to list
		int index;
		// index ends equal to the photo count; the add slot is appended only when fewer than six
		// photos exist, e.g. three URLs give four entries and six URLs give six entries with no
		// add slot.
		for (index = 0; index < personInfo.getPhotoUrls().size(); index++) {
			HashMap hashMap = new HashMap();
			hashMap.put("item_url", personInfo.getPhotoUrls().get(index));
			items.add(hashMap);
		}
		// If the item is less than 6 we should add one plus icon at the right most position
		if (index < 6) {
			HashMap hashMap = new HashMap();
			hashMap.put("item_image", R.drawable.acg);
			items.add(hashMap);
		}
		photoAdapter.setVisibleItems(items);
		photoAdapter.setItems(items);
		// Initialize the habitAdapters
		habitAdapter.setItems(personInfo.getAttributeTags());
		tagAdapter.setItems(personInfo.getInterestTags());
		imageManager = new MultiImageManager();
		// initViews must follow the items fill because it reads hasPhotos.
		initViews();
		initProgressDialog();

	}

	/**
	 * Clear the guide flag when the guide is done and delete the temporary
	 * images.
	 */
	@Override
	protected void onDestroy() {
		// During the guide, leaving with photos, self tags and the LogRegVariable photo flag marks
		// the guide done even without saving; then the files at cropUri and tempPhotoUri are
		// deleted and both fields cleared.
		if (AccessTokenKeeper.getGuideEditUserInfo() != -1) {
			if (hasPhotosAndHabits()) {
				if (LogRegVariable.hasPhotos) {
					AccessTokenKeeper.setGuideEditUserInfo(-1);
				}
			}
		}
		if (cropUri != null) {
			Methods.deletePath(cropUri.getPath());
			cropUri = null;
		}
		if (tempPhotoUri != null) {
			Methods.deletePath(tempPhotoUri.getPath());
			tempPhotoUri = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore at the top of onCreate.
		outState.putParcelable("temp_photo_uri", tempPhotoUri);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Umeng analytics session tracking, paired with the onResume call below.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Date Time Picker
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			monthOfYear = monthOfYear + 1;
			birthdayView.setText(year + "年" + monthOfYear + "月" + dayOfMonth
					+ "日");
			birthYear = year;
			birthMonth = monthOfYear;
			birthDay = dayOfMonth;
			personInfo.setBirthday(new Date(year - 1900, monthOfYear - 1,
					dayOfMonth));

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.guide_birth_textview:
			// The birthday view is made unclickable until the dialog is dismissed, so quick taps
			// cannot open a second picker.
			birthdayView.setClickable(false);
			// With no known birthday the picker opens at 1 January 1995 (month 0); otherwise
			// birthMonth is turned back into a 0-based month.
			if (birthYear == 0) {
				datePickerDialog = new MyDatePickerDialog(this, this,
						dateSetListener, 1995, 0, 1);
			} else {
				datePickerDialog = new MyDatePickerDialog(this, this,
						dateSetListener, birthYear, birthMonth - 1, birthDay);

			}
			datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					birthdayView.setClickable(true);
				}
			});
			// Resizing needs the dialog to exist and is done before show() so the first layout
			// uses the new width.
			resizeDatePicker();
			datePickerDialog.show();
			break;
		default:
			break;

		}
	}

	@Override
	public void onMoveStart() {

		RenrenLog.debug("MeetUserEditActivity", "startScroll");
		// Mirror of the drag callbacks: while the page scrolls the photo grid's intercept flag is
		// set, and onTouchUp clears it.
		photoGrid.setIsIntercepted(true);
	}

	@Override
	public void onTouchUp() {
		RenrenLog.debug("MeetUserEditActivity", "endScroll");
		photoGrid.setIsIntercepted(false);
	}

	/**
	 * When user clicked one photo, the menus will pop out:
	 */
	public AdapterView.OnItemClickListener editPhotoMenuListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			switch (position) {
			case 0:// Camera to upload photo.
				if (actionDialog != null) {
					actionDialog.dismiss();
				}
				MeetUserEditActivity.this.openCamera(102);
				break;
			case 1:// Select from gallery
				if (actionDialog != null) {
					actionDialog.dismiss();
				}
				Intent intent = new Intent();
				intent.setClass(MeetUserEditActivity.this,
						GalleryActivity.class);
				intent.putExtra("is_single_photo", true);
				startActivityForResult(intent, 404);
				break;
			case 2:// delete
				if (actionDialog != null) {
					actionDialog.dismiss();
				}
				MeetUserEditActivity.this.removeItem(clickedPosition);
				break;
			default:
				if (actionDialog != null) {
					actionDialog.dismiss();
				}
			}
		}
	};

	/**
	 * Delete the photo from list
	 */
	public AdapterView.OnItemClickListener singlePhotoMenuListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			switch (position) {
			case 0: // delete
				if (actionDialog != null) {
					actionDialog.dismiss();
				}
				MeetUserEditActivity.this.removeItem(clickedPosition);
				break;
			default:
				if (actionDialog != null) {
					actionDialog.dismiss();
				}
			}
		}
	};

	/** Menu of the empty add-photo slot */
	public AdapterView.OnItemClickListener addPhotoMenuListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			switch (position) {
			case 0:
				if (actionDialog != null) {
					actionDialog.dismiss();
				}
				MeetUserEditActivity.this.openCamera(102);
				break;
			case 1:
				if (actionDialog != null) {
					actionDialog.dismiss();
				}
				Intent intent = new Intent();
				intent.setClass(MeetUserEditActivity.this,
						GalleryActivity.class);
				intent.putExtra("is_single_photo", true);
				startActivityForResult(intent, 404);
				break;
			default:
				if (actionDialog != null) {
					actionDialog.dismiss();
				}
			}
		}
	};

	@Override
	public void onBackPressed() {
		// The result is set before super, which finishes the activity, so the caller receives code
		// 565 with personInfo.
		sendResult(false);
		super.onBackPressed();
	}

	/**
	 * Opens the tag editor for self tags under request 100, seeded with the current selfTagList.
	 * During the guide it also moves from the habit panel to the tag step, and habitsShown stops
	 * updateStepState from showing step one again.
	 */
	class HabitClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			habitsShown = true;
			if (AccessTokenKeeper.getGuideEditUserInfo() != -1) {
				hideHabitPanel();
				showTagStep();
			}
			Intent intent = new Intent();
			intent.setClass(MeetUserEditActivity.this,
					MeetPersonTagEditActivity.class);
			intent.putExtra("TAG_TYPE", MeetPersonTagEditActivity.TAG_INTEREST_EDIT);
			MeetHabbit.putChosenTags(intent, personInfo.getHabit().selfTagList);
			startActivityForResult(intent, 100);
		}

	}

	/**
	 * Opens the tag editor for expected tags; unlike the habit editor it receives both tag lists
	 * through putTagLists. The result returns under request 100 and is sorted by result code in
	 * onActivityResult.
	 */
	class TagClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			tagsShown = true;
			Intent intent = new Intent();
			intent.setClass(MeetUserEditActivity.this,
					MeetPersonTagEditActivity.class);
			intent.putExtra("TAG_TYPE", MeetPersonTagEditActivity.TAG_EXPECT_EDIT);
			personInfo.getHabit().putTagLists(intent);
			startActivityForResult(intent, 100);
		}

	}

	/**
	 * Replaces both tag lists with new empty lists and empties both grids, then re-runs the guide
	 * step check, which shows the tag step again only if tagsShown is still false.
	 */
	class ClearClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			personInfo.getHabit().expectedTagList = new ArrayList();
			personInfo.getHabit().selfTagList = new ArrayList();
			habitAdapter.setItems(new ArrayList());
			tagAdapter.setItems(new ArrayList());
			updateStepState();
		}
	}

	/**
	 * LogRegVariable gets each edit trimmed, even an empty one, but personInfo only when the
	 * untrimmed length is above zero. So clearing the field keeps the old name in personInfo,
	 * while typing three spaces (length 3) sets it to the empty string; validateInput rejects both
	 * at save time as an empty name.
	 */
	class NameTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable editable) {
			int len = editable.toString().length();
			LogRegVariable.setUserName(editable.toString().trim());
			if (len > 0) {
				personInfo.setUserName(editable.toString().trim());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	/**
	 * Female maps to 2 and any other checked id to 1, matching how onCreate reads the gender.
	 */
	class GenderChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
			if (checkedId == R.id.guide_female_radiobtn) {
				personInfo.setGender(2);
			} else {
				personInfo.setGender(1);
			}

		}

	}

	/**
	 * Date picker whose title shows only the year and 1-based month while the user scrolls, e.g.
	 * month 0 of 1995 shows "1995年1月".
	 */
	public static class MyDatePickerDialog extends DatePickerDialog {

		public MyDatePickerDialog(Context context, Activity mainActivity,
				DatePickerDialog.OnDateSetListener callBack,
				int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			super.onDateChanged(view, year, month, day);
			this.setTitle(year + "年" + (month + 1) + "月");
		}

	}

	/**
	 * Dismiss Progress Dialog
	 */
	public void dismissProgress() {
		// isShowing is checked on the calling thread and the dismiss is posted to the UI thread,
		// so upload callbacks can call this from any thread; nothing happens when the dialog is
		// already hidden.
		if (progressDialog.isShowing()) {
			this.runOnUiThread(new Runnable() {
				public void run() {
					progressDialog.dismiss();
				}

			});
		}
	}
}
