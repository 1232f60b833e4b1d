/*
 * Runs a compose screen for a short post made of up to 140 characters of text and an optional
 * photo. A photo comes from the gallery picker or the camera, goes through the crop screen, and is
 * uploaded, and the returned URL is kept in imageUrl. Sending first checks the network, shows the
 * progress dialog and asks LocationHelper for a fix. The LocateResponse callbacks on this activity
 * either abort or call sendMood, and createResponse builds a FeedItem and returns it to the
 * caller. The send button is enabled while the trimmed text or imageUrl is non-empty, and local
 * photo files in imageUri and cameraUri are deleted when cleared or on destroy.
 */
package com.jalritec.right.meet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.img.ImageUtil;
import com.jalritec.right.lbs.LocationHelper;
import com.jalritec.right.lbs.LocationHelper$LocateResponse;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.meet.feed.FeedItem;
import com.jalritec.right.network.talk.utils.T;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.RenrenConceptDialog;
import com.jalritec.right.ui.RenrenConceptProgressDialog;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.ui.emotion.common.EmotionComponent;
import com.jalritec.right.ui.emotion.common.EmotionService;
import com.jalritec.right.utils.Methods;
import com.garreno.rennsdk.RennClient;
import com.garreno.rennsdk.RennExecutor;
import com.garreno.rennsdk.RennResponse;
import com.garreno.rennsdk.param.PutFeedParam;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.net.http.HttpProviderWrapper;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.io.File;
import java.util.ArrayList;

public class CreateMood extends BaseActivity implements LocationHelper$LocateResponse, PhotoUpload.OnGetCoverListener,
         EmotionComponent.CoolEmotionSelectListener {

   /**
    * Used as the log tag and also inside the camera output file name, so every capture from this
    * screen writes to the same file.
    */
   public static final String       TAG = CreateMood.class.getSimpleName();

   private ImageView                backButton;
   private TextView                 sendButton;
   private FrameLayout              emotionContainer;

   TextView                         titleText;
   EditText                         contentEdit;
   private ImageView                emotionButton;
   ImageView                        photoIcon;
   ImageView                        photoPreview;

   RelativeLayout                   emotionPanel;
   private LinearLayout             contentLayout;
   private LinearLayout             hiddenLayout;
   private CheckBox                 syncCheckBox;
   RelativeLayout                   syncLayout;

   EmotionComponent                 emotionComponent;

   RenrenConceptProgressDialog      progressDialog;

   /**
    * Remote URL of the uploaded photo, with an empty string meaning no photo; it enables the send
    * button, decides whether leaving needs confirmation, and is sent with the post.
    */
   String                           imageUrl     = new String();
   /**
    * Filled from LocationHelper in onSucceeded just before sendMood, so the zero defaults are
    * never what a successful send uses.
    */
   double                           latitude     = 0;
   double                           longitude    = 0;

   // 相片
   Uri                              cameraUri;
   /**
    * imageUri holds the cropped image that gets uploaded and previewed, while cameraUri holds the
    * capture or picked source file; both point at local files that clearPhoto and onDestroy
    * delete.
    */
   Uri                              imageUri;
   PhotoUpload                      photoUpload;

   /**
    * Built on first need in confirmExit and reused on later calls.
    */
   private RenrenConceptDialog      exitDialog;
   /**
    * Set true when a network check passes and false by resetLocating.
    */
   boolean                          locating     = false;

   /**
    * Uses the decor view's window token, so the keyboard closes no matter which view has focus.
    */
   final void hideKeyboard() {
      InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
         imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
      }
   }

   /**
    * SHOW_FORCED is passed so the keyboard opens on contentEdit when toggling back from the
    * emotion panel.
    */
   final void showKeyboard() {
      InputMethodManager imm = (InputMethodManager) contentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
         imm.showSoftInput(contentEdit, InputMethodManager.SHOW_FORCED);
      }
   }

   /**
    * Leaves at once when there is nothing to lose, meaning trimmed text and imageUrl are both
    * empty; otherwise it asks for confirmation first.
    */
   final void confirmExit() {
      if (TextUtils.isEmpty(contentEdit.getText().toString().trim()) && TextUtils.isEmpty(imageUrl)) {
         exitActivity();
         return;
      }

      // Created only once; the isShowing check below stops a second back press from stacking
      // another show on the same dialog.
      if (exitDialog == null) {
         exitDialog = new RenrenConceptDialog.Builder(this).setMessage(R.string.abv_activity_exit).setPositiveButton(R.string.abv_ok, new View.OnClickListener() {
            public void onClick(View v) {
               exitActivity();
            }
         }).setNegativeButton(R.string.abv_cancel, new View.OnClickListener() {
            // The cancel button's listener has no body, so choosing it leaves the page open as it
            // is.
            public void onClick(View v) {
            }
         }).create();

         // Keeps the soft keyboard hidden while the dialog is up.
         exitDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
      }

      if (!exitDialog.isShowing()) {
         exitDialog.show();
      }
   }

   /**
    * Resetting imageUrl to an empty string also turns the send button off when the text is blank,
    * through the updateSendButton call at the end.
    */
   final void clearPhoto() {
      imageUrl = "";
      photoPreview.setImageDrawable(null);
      photoPreview.setVisibility(View.GONE);
      photoIcon.setImageResource(R.drawable.publisher_tv_btn);

      if (imageUri != null) {
         Methods.deletePath(imageUri.getPath());
         imageUri = null;
      }
      if (cameraUri != null) {
         Methods.deletePath(cameraUri.getPath());
         cameraUri = null;
      }

      updateSendButton();
   }

   /**
    * Stops silently when checkNetwork reports false; otherwise the result arrives later through
    * one of this activity's LocateResponse callbacks.
    */
   final void startLocate() {
      if (!checkNetwork()) {
         return;
      }
      RenrenLog.debug(TAG, "checkLocation");
      // The dialog opened here stays up until resetLocating runs from a location failure or from
      // createResponse.
      showProgress("创建晒中");
      LocationHelper.getInstance().requestLocation(this);
   }

   /**
    * Item indexes map to actions: 0 is the gallery, 1 is the camera and 2 is delete. Delete is
    * offered only while a preview is showing, so index 2 exists only in that case.
    */
   final void showPhotoOptions() {
      String[] itemTexts;

      if (photoPreview.getVisibility() == View.VISIBLE) {
         itemTexts = new String[] {
                  "上传图片", "拍照", "删除"
         };
      } else {
         itemTexts = new String[] {
                  "上传图片", "拍照"
         };
      }
      new RenrenConceptDialog.Builder(this).setItems(itemTexts, new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
            // Any earlier camera file is deleted before a new source is chosen, so the old capture
            // does not linger or get reused.
            if (which == 0) {
               if (cameraUri != null) {
                  Methods.deletePath(cameraUri.getPath());
                  cameraUri = null;
               }
               photoUpload.setUploadFrom(304);
               photoUpload.pickCover();
            } else if (which == 1) {
               // openCamera is passed request code 102, and onActivityResult matches that code to
               // read the capture from cameraUri.
               if (cameraUri != null) {
                  Methods.deletePath(cameraUri.getPath());
                  cameraUri = null;
               }
               openCamera(102);
            } else if (which == 2) {
               // Deletion resets imageUrl, the preview and both local files.
               clearPhoto();
            }
         }
      }).create().show();
   }

   /**
    * refresh is called on every open, so the panel's content is redrawn each time it appears.
    */
   final void showEmotionPanel() {
      emotionPanel.setVisibility(View.VISIBLE);
      emotionComponent.refresh(null);
   }

   final void hideEmotionPanel() {
      emotionPanel.setVisibility(View.GONE);
   }

   /**
    * Send is disabled only when both the trimmed text and the trimmed imageUrl are empty. For
    * example, text "  " with imageUrl "" disables it, while the same text with an uploaded URL
    * enables it.
    */
   final void updateSendButton() {
      if (TextUtils.isEmpty(contentEdit.getText().toString().trim()) && TextUtils.isEmpty(imageUrl.toString().trim())) {
         disableSend();
      } else {
         enableSend();
      }
   }

   /**
    * Besides the colour change, clickability is what actually blocks sending.
    */
   private void enableSend() {
      sendButton.setClickable(true);

      ColorStateList textColor = getResources().getColorStateList(R.color.abv_right_text_normal);
      if (null != textColor) {
         sendButton.setTextColor(textColor);
      }
   }

   private void disableSend() {
      sendButton.setClickable(false);

      ColorStateList textColor = getResources().getColorStateList(R.color.abv_right_text_disabled);
      if (null != textColor) {
         sendButton.setTextColor(textColor);
      }
   }

   /**
    * Hides the keyboard before finishing so it does not stay on screen over the previous activity.
    */
   final void exitActivity() {
      hideKeyboard();
      finish();
   }

   /**
    * Returns whatever isNetworkAvailable reports, and callers stop when it is false. A true result
    * also sets the locating flag through setNightOverlay.
    */
   private boolean checkNetwork() {
      boolean isOff = Methods.isNetworkAvailable(this, true);
      if (isOff) {
         setNightOverlay(true);
      }
      return isOff;
   }

   View.OnClickListener backListener             = new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                      confirmExit();
                                                   }
                                                };

   /**
    * The length check counts untrimmed characters: 140 passes and 141 is refused with a toast,
    * before the keyboard is hidden or location starts.
    */
   View.OnClickListener sendListener             = new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                      if (contentEdit.length() > 140) {
                                                         Methods.showToast("字数不能超过140字", false);
                                                         return;
                                                      }
                                                      hideKeyboard();
                                                      startLocate();
                                                   }
                                                };

   /**
    * Switches between the soft keyboard and the emotion panel so only one of them is open at a
    * time.
    */
   View.OnClickListener emotionToggleListener         = new View.OnClickListener() {
                                                      public void onClick(View view) {
                                                         if (emotionPanel.getVisibility() == View.GONE) {
                                                            hideKeyboard();
                                                            contentEdit.requestFocus();

                                                            // The component was first attached to
                                                            // emotionContainer in initEmotion, and it is moved
                                                            // into emotionPanel each time the panel opens.
                                                            emotionComponent.attachTo(emotionPanel);
                                                            showEmotionPanel();
                                                         } else {
                                                            hideEmotionPanel();
                                                            showKeyboard();
                                                         }
                                                      }
                                                   };

   View.OnClickListener photoListener                 = new View.OnClickListener() {
                                                      public void onClick(View v) {
                                                         showPhotoOptions();
                                                      }
                                                   };

   View.OnClickListener photoPreviewListener          = new View.OnClickListener() {
                                                      public void onClick(View v) {
                                                         showPhotoOptions();
                                                      }
                                                   };

   View.OnClickListener photoOptionsListener         = new View.OnClickListener() {
                                                      public void onClick(View v) {
                                                         hideEmotionPanel();
                                                      }
                                                   };

   View.OnFocusChangeListener focusListener                = new View.OnFocusChangeListener() {
                                                      @Override
                                                      public void onFocusChange(View v, boolean hasFocus) {
                                                         if (hasFocus) {
                                                            hideEmotionPanel();
                                                         } else {
                                                            v.clearFocus();
                                                         }
                                                      }
                                                   };

   View.OnClickListener editClickListener        = new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                      hideEmotionPanel();
                                                   }
                                                };

   /**
    * Re-evaluates the send button on every edit, so typing the first non-blank character enables
    * it.
    */
   private TextWatcher textWatcher              = new TextWatcher() {
                                                   @Override
                                                   public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                      updateSendButton();
                                                   }

                                                   @Override
                                                   public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                   }

                                                   @Override
                                                   public void afterTextChanged(Editable s) {
                                                   }
                                                };

   /**
    * Handles the photo upload started in uploadImage. It dismisses the progress dialog first, then
    * marks success only when handleResponse accepts the JSON and a data object is present.
    */
   INetResponse        uploadResponse           = new INetResponse() {

                                                   @Override
                                                   public void onResponse(INetRequest req, JsonValue obj) {
                                                      RenrenLog.debug(TAG, "UploadImage response, obj = " + obj.toJsonString());

                                                      resetLocating();

                                                      boolean result = false;
                                                      if (obj instanceof JsonObject) {
                                                         JsonObject json = (JsonObject) obj;
                                                         if (Methods.handleResponse(req, json)) {
                                                            JsonObject data = json.getJsonObject("data");
                                                            if (data != null) {
                                                               // The data object's mainUrl becomes imageUrl, which
                                                               // is what sendMood and syncFeed later send.
                                                               imageUrl = data.getString("mainUrl");
                                                               result = true;
                                                               // View changes are posted through runOnUiThread so
                                                               // they run on the UI thread whichever thread
                                                               // delivers the response.
                                                               runOnUiThread(new Runnable() {

                                                                  @Override
                                                                  public void run() {
                                                                     photoIcon.setImageResource(R.drawable.ic_share_bar_photo_selected);
                                                                     photoPreview.setVisibility(View.VISIBLE);
                                                                     // The preview is decoded from the local cropped file
                                                                     // in imageUri, not downloaded from the returned URL.
                                                                     photoPreview.setImageBitmap(ImageUtil.loadBitmap(imageUri.getPath()));
                                                                     updateSendButton();
                                                                  }
                                                               });
                                                            }
                                                         }
                                                      }
                                                      if (result) {
                                                         Methods.showToast("上传图片成功", false);
                                                      } else {
                                                         Methods.showToast("上传图片失败", false);
                                                      }
                                                   }
                                                };

   /**
    * Handles the create request. Success needs handleResponse to accept the JSON and a data object
    * to be present; every other outcome is reported through showCreateError.
    */
   INetResponse        createResponse           = new INetResponse() {
                                                   public void onResponse(INetRequest req, JsonValue obj) {
                                                      RenrenLog.debug(TAG, "createMood Response： " + obj.toJsonString());
                                                      resetLocating();

                                                      if (obj instanceof JsonObject) {
                                                         JsonObject json = (JsonObject) obj;
                                                         // The code is read before handleResponse so it can
                                                         // choose the error toast; a missing code defaults to
                                                         // -1, which falls to the generic message.
                                                         int code = (int) json.getNum("code", -1L);
                                                         if (Methods.handleResponse(req, json)) {
                                                            JsonObject data = json.getJsonObject("data");
                                                            if (data != null) {
                                                               handleCreateSuccess(data);
                                                               return;
                                                            }
                                                         }
                                                         showCreateError(code, obj);
                                                         return;
                                                      }
                                                      // A response that is not a JSON object is passed on
                                                      // with code -1.
                                                      showCreateError(-1, obj);
                                                   }
                                                };

   /**
    * Coordinates are sent as strings, for example latitude 39.9 becomes "39.9", and the trimmed
    * text is what gets posted.
    */
   private void sendMood() {
      ServiceProvider.createMood(createResponse, contentEdit.getText().toString().trim(), String.valueOf(latitude), String.valueOf(longitude),
               imageUrl, false);
   }

   /**
    * Codes 200007 and 200008 share one resource message, and any other code, including -1, shows
    * the generic failure toast.
    */
   final void showCreateError(int code, JsonValue obj) {
      switch (code) {
         case 200008:
         case 200007: {
            Methods.showToast(RenrenApplication.getInstance().getResources().getString(R.string.tip_create_mood), false);
            break;
         }
         default: {
            // 通用错误
            Methods.showToast("发布失败", false);
            break;
         }
      }
   }

   /**
    * The caller recognises a created post by result code 821 together with the extras filled in by
    * handleCreateSuccess.
    */
   private void finishWithResult(Intent data) {
      Methods.trackEvent(this, "createActivitySuccess");
      setResult(821, data);
      finish();
   }

   /**
    * Builds a FeedItem from the server's moodId, createTime, endTime and content, fills in the
    * current user's details, and returns it to the caller.
    */
   private void handleCreateSuccess(JsonObject data) {
      // The optional sync to the external feed runs only when the checkbox is ticked; it starts
      // unticked in onCreate.
      if (syncCheckBox.isChecked()) {
         runOnUiThread(new Runnable() {

            @Override
            public void run() {
               syncFeed();
            }
         });
      }
      Methods.showToast("发布成功", false);
      Intent intent = new Intent();
      long moodId = data.getNum("moodId");
      long createTime = data.getNum("createTime");
      long endTime = data.getNum("endTime");
      String content = data.getString("content");

      FeedItem item = new FeedItem();
      item.setId(moodId);
      item.setCreateTime(createTime);
      item.setEndTime(endTime);
      item.setContent(content);
      // Reply and praise counts start at zero and praised starts false, because the post was just
      // created.
      item.setReplyCount(0);
      item.setPraised(false);
      item.setOwnerId(LogRegVariable.getUserId());
      item.setCreatorName(LogRegVariable.getUserName());
      item.setHeadUrl(LogRegVariable.getHeadUrl());
      if (!TextUtils.isEmpty(imageUrl)) {
         item.setHeadUrl(imageUrl);
      }

      item.setPraiseCount(0);

      item.setFeedType(4);
      // The item is saved into the result intent, and feed type 4 is also put there as a plain
      // extra beside the createMood flag.
      item.save(intent);

      intent.putExtra("createMood", true);
      intent.putExtra("FeedType", 4);
      finishWithResult(intent);
   }

   /**
    * Needs mounted external storage; otherwise it only shows a toast and no camera opens.
    */
   private final void openCamera(int type) {
      if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
         Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

         String path = Environment.getExternalStorageDirectory() + // 取得SDCard
                  "/SampleCo/UploadImage/"; // 要在SD Card
         // 中创建的文件夹路径
         File temp = new File(path);
         if (!temp.exists()) {
            temp.mkdirs();
         }

         // The path is fixed, so a new capture overwrites the previous one. cameraUri is stored in
         // the field so onActivityResult and onSaveInstanceState can reach it.
         cameraUri = Uri.fromFile(new File(temp, "sampleco_" + TAG + ".jpg")); // 临时储存的照片路径

         intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
         startActivityForResult(intent, type);
      } else {
         Methods.showResToastShort(R.string.cover_sdcard_unavailable);
      }
   }

   /**
    * Posts the current trimmed text, plus the photo URL when one was uploaded, through the
    * RennClient executor, and reports the outcome only by toasts. Any exception while getting the
    * client or sending is caught and printed, so the create flow is not affected.
    */
   public void syncFeed() {
      PutFeedParam putfeed = new PutFeedParam();
      putfeed.setTitle("标题");
      putfeed.setMessage("创建了晒");
      putfeed.setDescription(contentEdit.getText().toString().trim());
      if (!TextUtils.isEmpty(imageUrl)) {
         putfeed.setImageUrl(imageUrl);
      }
      putfeed.setTargetUrl("http://www.56.com/u72/v_OTAyNTkxMDk.html");

      try {
         RennClient.getInstance(RenrenApplication.getInstance()).getExecutor().sendAsyncRequest(putfeed, new RennExecutor.CallBack() {

            @Override
            public void onSuccess(RennResponse response) {
               RenrenLog.debug("syncro", "success");
               Methods.showToast("同步成功", false);
            }

            @Override
            public void onFailed(String errorCode, String message) {
               RenrenLog.debug("syncro", "failed: " + errorCode + " " + message);
               Methods.showToast("同步失败", false);
            }
         });
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Handles three request codes. 404 is the gallery picker, 102 is the camera and 105 is the crop
    * screen; only RESULT_OK results move on, and 404 also needs a non-null intent.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
      // The picker flag is reset for every result, including cancelled ones.
      photoUpload.pickerAvailable = true;
      String data = new String();

      if (intent != null) {
         data = intent.toString();
      }
      RenrenLog.debug(TAG, "onActivityResult" + "requestCode: " + requestCode + ", resultCode: " + resultCode + ", intent: " + data);

      super.onActivityResult(requestCode, resultCode, intent);

      PhotoUpload photoUpload = this.photoUpload;
      if (requestCode == 404 && resultCode == RESULT_OK && intent != null) {
         ArrayList<String> paths = intent.getStringArrayListExtra("photo_list");
         // Only a single selected path is accepted; an empty list or several paths are ignored.
         if (paths != null && paths.size() == 1) {
            String path = Uri.parse("file://" + paths.get(0)).getPath();
            RenrenLog.debug(TAG, "path from photoGallery: " + path);
            cameraUri = Uri.fromFile(new File(path));
            onCoverSelected(path);
         }
      } else if (requestCode == 102 && resultCode == RESULT_OK) {

         // Reads the capture from cameraUri, which onCreate restores from the saved state if the
         // activity was recreated while the camera app was open.
         onCoverSelected(cameraUri.getPath());
      } else if (requestCode == 105 && resultCode == RESULT_OK) {
         Bundle bundle = intent.getExtras();
         if (bundle != null) {
            // The crop screen returns the cropped file's URI in its extras, and that file is what
            // gets uploaded.
            imageUri = bundle.getParcelable("extra_image_uri");
            uploadImage(imageUri.getPath());
         }
      }
   }

   /**
    * Both gallery and camera picks are routed here, so every photo passes through cropping before
    * upload.
    */
   @Override
   public void onCoverSelected(String path) {
      cropImage(path);
   }

   public void onCoverNone(String desc) {
   }

   /**
    * Opens the crop screen with request code 105, whose result onActivityResult passes to
    * uploadImage.
    */
   public void cropImage(String path) {
      Log.d("Crop Image", path);
      MeetCropImageActivity.start(this, Uri.fromFile(new File(path)), true, false, 105);
   }

   /**
    * Only stores the flag; no view is changed here.
    */
   public void setNightOverlay(boolean locating) {
      this.locating = locating;
   }

   /**
    * Run at the end of every upload and create response, every location failure and an upload
    * exception, so the flag and the progress dialog are always cleared together.
    */
   void resetLocating() {
      setNightOverlay(false);
      dismissProgress();
   }

   /**
    * Proceeds only when both network checks report true. Image bytes are read by
    * CreateActivity.getImageBytes, and the result arrives in uploadResponse.
    */
   public void uploadImage(String path) {
      if (!checkNetwork()) {
         return;
      }

      try {
         if (Methods.isNetworkAvailable(this, true)) {
            showProgress("上传图片中");
            ServiceProvider.uploadImg(path, CreateActivity.getImageBytes(path), uploadResponse, "1", false);
         }
      } catch (Exception e) {
         e.printStackTrace();
         resetLocating();
         Methods.showToast("上传图片失败", false);
      }
   }

   /**
    * The first back press closes an open emotion panel, and a later one goes through the exit
    * confirmation.
    */
   @Override
   public void onBackPressed() {
      if (emotionPanel.getVisibility() == View.VISIBLE) {
         hideEmotionPanel();
      } else {
         confirmExit();
      }
   }

   /**
    * The photo is shown as already attached only when the caller supplies both the remote URL and
    * a local file URI with a non-empty path; the URL alone still enables sending.
    */
   private void readIntentExtras() {

      Intent intent = this.getIntent();
      Bundle bundle = intent.getExtras();

      if (bundle != null) {
         imageUri = bundle.getParcelable("extra_image_uri");
      }

      // Opened without a photo (from the Together menu) imageUrl stays "" as initialised.
      if (intent.hasExtra("uploadPhotoInternetUri")) {
         imageUrl = intent.getStringExtra("uploadPhotoInternetUri");
      }
      RenrenLog.debug(TAG ,imageUrl  +" " + imageUri);
      if (!TextUtils.isEmpty(imageUrl) && imageUri != null && !TextUtils.isEmpty(imageUri.getPath())) {

         photoIcon.setImageResource(R.drawable.ic_share_bar_photo_selected);
         photoPreview.setVisibility(View.VISIBLE);
         photoPreview.setImageBitmap(ImageUtil.loadBitmap(imageUri.getPath()));
      }
   }

   /**
    * Cancelling the dialog calls setKeepAliveEnabled on the shared HTTP wrapper; it does not stop
    * an upload or create request that is already under way.
    */
   private void initProgressDialog() {
      progressDialog = new RenrenConceptProgressDialog(this);
      progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
         public void onCancel(DialogInterface dialog) {
            HttpProviderWrapper.getInstance().setKeepAliveEnabled();
         }
      });
   }

   /**
    * Send starts unclickable here, and onCreate's final updateSendButton call sets its real state.
    */
   private void bindListeners() {
      backButton.setOnClickListener(backListener);
      sendButton.setOnClickListener(sendListener);
      sendButton.setClickable(false);

      emotionButton.setOnClickListener(emotionToggleListener);
      photoIcon.setOnClickListener(photoListener);
      photoPreview.setOnClickListener(photoPreviewListener);

      contentEdit.setOnClickListener(editClickListener);
      contentEdit.addTextChangedListener(textWatcher);
   }

   /**
    * Wires the emotion component to contentEdit, registers this activity for cool-emotion
    * selections, and sets the pager's adapter after init.
    */
   private void initEmotion() {
      emotionComponent = new EmotionComponent(this, contentEdit);
      emotionComponent.attachTo(emotionContainer);
      emotionComponent.setCoolEmotionEnabled(true);
      emotionComponent.init();
      emotionComponent.setCoolEmotionSelectListener(this);

      /** 设置表情 */
      EmotionService service = new EmotionService(this);
      service.setEditText(contentEdit);

      emotionComponent.getEmotionPager().setAdapter(emotionComponent.getEmotionAdapter());
   }

   /**
    * onFailed, onCancelled, onTimeout and onError all end the send the same way, with a failure
    * toast and resetLocating, so no post is sent without a location.
    */
   @Override
   public void onFailed() {
      RenrenLog.debug(TAG+ " location", " checkLocation Fail");
      T.v(TAG+ " location checkLocation Fail");
      Methods.showToast("创建晒失败", false);
      resetLocating();
   }

   @Override
   public void onCancelled() {
      RenrenLog.debug(TAG + " location", "checkLocation Cancel");
      T.v(TAG + " locationcheckLocation Cancel");
      Methods.showToast("创建晒失败", false);
      resetLocating();
   }

   @Override
   public void onTimeout() {
      RenrenLog.debug(TAG + " location", "checkLocation Save Location");
      T.v(TAG + " locationcheckLocation Save Location");
      Methods.showToast("创建晒失败", false);
      resetLocating();
   }

   /**
    * Copies the fix from the LocationHelper singleton before sending; the progress dialog stays up
    * until createResponse dismisses it.
    */
   @Override
   public void onSucceeded() {
      latitude = LocationHelper.getInstance().latitude;
      longitude = LocationHelper.getInstance().longitude;
      sendMood();
   }

   @Override
   public void onError() {
      Methods.showToast("创建晒失败", false);
      resetLocating();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // cameraUri is restored before anything else so a pending camera result can still find its
      // file.
      if (savedInstanceState != null) {
         cameraUri = savedInstanceState.getParcelable("cameraUri");
      }

      setContentView(R.layout.meet_create_activity_create_layout);

      emotionContainer = (FrameLayout) findViewById(R.id.emotion_container);
      backButton = (ImageView) findViewById(R.id.meet_back_btn);
      sendButton = (TextView) findViewById(R.id.meet_publish_btn);
      titleText = (TextView) findViewById(R.id.title);
      contentEdit = (EditText) findViewById(R.id.input);
      emotionButton = (ImageView) findViewById(R.id.emotion_btn);
      photoIcon = (ImageView) findViewById(R.id.photo_icon);
      photoPreview = (ImageView) findViewById(R.id.photo_preview);

      emotionPanel = (RelativeLayout) findViewById(R.id.emotion_panel);

      contentLayout = (LinearLayout) findViewById(R.id.content_layout);
      contentLayout.setPadding(0, 0, 0, Methods.scaleWidth(6));
      hiddenLayout = (LinearLayout) findViewById(R.id.hidden_layout);
      hiddenLayout.setVisibility(View.GONE);

      syncLayout = (RelativeLayout) findViewById(R.id.rlyt_syn_and_wordcount);
      syncCheckBox = (CheckBox) findViewById(R.id.sync_weibo);
      syncCheckBox.setChecked(false);

      photoUpload = new PhotoUpload(this);

      // Runs after the views are found because it updates photoIcon and photoPreview, and before
      // updateSendButton so a passed-in URL enables sending.
      readIntentExtras();

      bindListeners();

      initProgressDialog();

      initEmotion();

      // Sets the button's colour and clickability from the text and imageUrl at launch.
      updateSendButton();

   }

   /**
    * Posts to the UI thread so it can be called from any thread. The single dialog is reused, so
    * each call only replaces its message, for example "上传图片中" for uploads.
    */
   public void showProgress(final String text) {
      runOnUiThread(new Runnable() {

         @Override
         public void run() {
            progressDialog.setMessage(text);
            progressDialog.show();
         }
      });

   }

   /**
    * isShowing is checked on the calling thread, and only the dismiss itself is posted to the UI
    * thread.
    */
   public void dismissProgress() {
      if (progressDialog.isShowing()) {
         runOnUiThread(new Runnable() {

            @Override
            public void run() {
               progressDialog.dismiss();
            }
         });
      }
   }

   /**
    * Saves the camera target so a capture can still be read after the activity is recreated.
    */
   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putParcelable("cameraUri", cameraUri);
   }

   /**
    * Deletes both local photo files before the activity goes away, as clearPhoto does.
    */
   @Override
   protected void onDestroy() {
      if (imageUri != null) {
         Methods.deletePath(imageUri.getPath());
         imageUri = null;
      }
      if (cameraUri != null) {
         Methods.deletePath(cameraUri.getPath());
         cameraUri = null;
      }
      super.onDestroy();
   }
}
