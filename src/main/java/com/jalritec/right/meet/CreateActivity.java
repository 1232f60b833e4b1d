/*
 * Runs the screen for composing and posting a meet-up: free text, an optional cropped photo, a
 * start date and time, a place, a fee option for one activity type, and an optional voice clip.
 * Photo and voice are uploaded as soon as they are ready, and the returned URLs are kept in
 * fields. Submitting checks that a valid time exists, then requests a location, then sends the
 * create request. A successful create is returned to the caller as a FeedItem in the result
 * intent. The isCreating flag is set by checkStoragePermission and cleared by onRequestFinished,
 * and it gates every control through canOperate while a request runs.
 */
package com.jalritec.right.meet;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.chat.AudioChatMic;
import com.jalritec.right.chat.ChatUtil;
import com.jalritec.right.gallery.MultiImageManager;
import com.jalritec.right.img.ImageUtil;
import com.jalritec.right.lbs.LocationHelper;
import com.jalritec.right.lbs.LocationHelper$LocateResponse;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.meet.feed.FeedItem;
import com.jalritec.right.meet.feed.MeetFeedFragment.ActivityType;
import com.jalritec.right.meet.widget.MeetDatePickerDialog;
import com.jalritec.right.meet.widget.MeetTimePikerDialog;
import com.jalritec.right.network.talk.utils.T;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.RenrenConceptDialog;
import com.jalritec.right.ui.RenrenConceptProgressDialog;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.net.http.HttpProviderWrapper;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as its own listener for three sources: LocationHelper results (onSucceeded and the failure
 * callbacks), recorder results (onRecordSuccess, onRecordCancel) and PhotoUpload's cover selection
 * (onCoverSelected).
 */
public class CreateActivity extends BaseActivity implements LocationHelper$LocateResponse,
        MeetRecordVoiceManager.OnRecordVoiceListener, PhotoUpload.OnGetCoverListener {
    public static final String TAG = CreateActivity.class.getSimpleName();

    /**
     * layout views
     */
    /** header views */
    ImageView backButton; // back button
    ImageView activityTypeIcon;   // 活动类型图标
    TextView submitButton; // submit button

    /** content input views */
    ImageView typeIcon2;    // 活动类型图标
    EditText contentInput; // content input
    TextView charCountView; // character count view

    /** photo upload views */
    RelativeLayout photoLayout; // photo upload layout
    ImageView photoPreview; // photo preview thumbnail
    TextView photoHint; // photo hint
    TextView photoRemoveHint; // photo remove hint

    /** date & time picking views */
    RelativeLayout dateLayout; // date&time picking layout
    TextView dateTimeView; // date&time view
    TextView dateTimeHint; // date&time picking hint

    /** place input views */
    LinearLayout placeLayout;
    TextView placeHint;
    TextView placeHint2;
    EditText placeInput; // place input

    /** charge mode select views */
    RelativeLayout extraLayout;
    TextView extraLabel;

    /**
     * 费用方式一
     */
    TextView optionLeftText;
    /**
     * The left and right check marks are toggled together by the option listeners, so after any
     * option click exactly one of them is visible.
     */
    ImageView optionLeftCheck;
    /**
     * 费用方式二
     */
    TextView optionRightText;
    ImageView optionRightCheck;

    /** voice record views */
    RelativeLayout voiceLayout; // voice record layout
    ImageView micIcon; // mic icon
    TextView recordHint; // voice record hint
    TextView voiceDurationView; // voice duration
    ImageView voicePlayIcon; // voice play icon
    ImageView voiceDeleteIcon; // voice delete

    /** date picker & time picker dialog */
    DatePickerDialog datePicker;
    TimePickerDialog timePicker;

    /** dialogs */
    private RenrenConceptDialog exitDialog;
    RenrenConceptProgressDialog progressDialog;

    /** audio model & manager */
    AudioChatMic audioChatMic = null;
    MeetRecordVoiceManager voiceManager; // voice record manager
    /**
     * Bound to the voice layout, play icon and duration views in initVoiceManager.
     */
    private MeetAudioModel audioModel; // voice edit model.

    /** constants & variables */
    // 费用方式常量
    private final int OPTION_ONE = 1;
    private final int OPTION_TWO = 2;
    
	// 传递给服务器的费用参数
	int activityOption = 1;
	// 费用方式是否更改过
	boolean optionChanged = false;

    PhotoUpload photoUpload; // photo upload controller
    /**
     * Points at the camera output file or at the file picked from the gallery; it is deleted
     * before a new pick or capture, by clearImage and in onDestroy.
     */
    Uri tempPhotoUri; // temp photo Uri
    /**
     * Set from the crop result in onActivityResult; its path is uploaded, and the same local file
     * is decoded for the preview once the upload succeeds.
     */
    Uri croppedPhotoUri; // cropped photo Uri

    /**
     * Holds "1", "2" or "3" as set by initActivityType; it is sent to the server, parsed back to
     * an int in onActivityCreated and picks the tracking event in finishWithResult.
     */
    String activityType;
    
    /**
     * The year, zero-based month (as in Calendar) and day; with hourOfDay and minuteOfDay below,
     * these are seeded by initDefaultTime to now plus 15 minutes, overwritten by the pickers and
     * compared by isStartTimeValid.
     */
    int year = 0;
    int month = 0;
    int day = 0;
    int hourOfDay;
    int minuteOfDay;
    String dateText; // picked date text
    String timeText; // picked time text
    /**
     * Computed only in onTimeSet, so it stays 0 until a time has been picked.
     */
    long startTimeMillis; // 开始时间

    /**
     * Copied from the LocationHelper singleton in onSucceeded just before submitActivity sends
     * them as strings.
     */
    double latitude = 0;
    double longitude = 0;

    /**
     * Null until an image upload succeeds and "" after clearImage; onActivityCreated sets the feed
     * head URL only when this is non-empty.
     */
    String imageUrl;
    /**
     * Both voice fields are filled by onVoiceUploaded and reset to ""/0 by onRecordCancel and by a
     * failed read in onRecordSuccess.
     */
    String voiceUrl;
    int voiceDuration;
    /**
     * Used to ignore presses within 500 ms of the last start or release and to keep only
     * recordings longer than 1900 ms.
     */
    long recordStartTime; // record start time
    View popupView;
    //上次touch事件发送的状态
    private int touchState;
    
    //上次popupWindow内touch发送的状态
    private int lastPopupState;
    
    private int lastOutsideState;
    /**
     * While true, canOperate returns false and the voice touch handler consumes nothing, so a
     * second request cannot start before onRequestFinished runs.
     */
    boolean isCreating = false; // whether a request is in progress
    boolean hasVoice = false; // whether has voice or not
    boolean recording = false; // is recording or not

    private boolean pickerShown = false;
    /**
     * Set when submit finds the time missing or too early; onTimeSet then goes on to
     * startLocating, so one tap on submit ends in a create request after the pickers close.
     */
    private boolean timePickPending = false; // wait locate after pick time

    /**
     * Both popup sides are 152 dp converted to pixels once, at class load, with the application's
     * display metrics; at a density of 2.0 that is 304 px.
     */
    static final int POPUP_HEIGHT
            = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 152.0F, RenrenApplication.getInstance().getResources().getDisplayMetrics());
    static final int POPUP_WIDTH
            = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 152.0F, RenrenApplication.getInstance().getResources().getDisplayMetrics());

    /**
     * Reset to false whenever a date dialog is created; onDateSet skips a repeated call while it
     * is true, so one dialog opens at most one time picker.
     */
    boolean dateChosen = false; // when a date is chosen, only one time picker can show


    /**
     * The back button is ignored while a request or a recording is in progress, unlike the system
     * back key, which calls handleBack directly.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (canOperate()) {
                handleBack();
            }
        }
    };

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (canOperate()) {
                hideKeyboard();
                // check whether time has picked
                if (dateTimeHint.getVisibility() == View.VISIBLE) {
                    setTimePickPending(true);
                    showDatePicker(); // open date picker
                } else if (!isStartTimeValid()) {
                    Methods.showToast("截止时间不能早于当前时间", false);
                    initDefaultTime();
                    setTimePickPending(true);
                    showDatePicker(); // open date picker
                } else {
                    // Leads to onSucceeded, which calls submitActivity once the location is known.
                    startLocating();
                }
            }
        }
    };


    /**
     * 接口请求回调监听类
     */
    /** 上传图片响应回调 */
    INetResponse uploadImageResponse = new INetResponse() {
        @Override
        public void onResponse(INetRequest req, JsonValue o) {
            RenrenLog.debug(TAG, "UploadImage response, obj = " + o.toJsonString());
            // Called first so that the in-progress flag and the progress dialog are cleared
            // whatever the response contains.
            onRequestFinished();
            boolean success = false;
            if (o instanceof JsonObject) {
                JsonObject resObj = (JsonObject) o;
                if (Methods.handleResponse(req, resObj)) {
                    JsonObject data = resObj.getJsonObject("data");
                    if (data != null) {
                        // Only the "mainUrl" field is kept; it is the URL later sent with the
                        // create request.
                        imageUrl = data.getString("mainUrl");

                        // View changes are posted with runOnUiThread so they run on the main
                        // thread whichever thread delivers the response.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                photoHint.setText("修改照片");
                                photoRemoveHint.setVisibility(View.GONE);
                                photoPreview.setVisibility(View.VISIBLE);
                                // The preview is decoded from the local cropped file, not
                                // downloaded from the returned URL.
                                photoPreview.setImageBitmap(ImageUtil.loadBitmap(croppedPhotoUri.getPath()));
                            }
                        });
                        success = true;
                    }
                }
            }
            // Success needs an accepted response from Methods.handleResponse and a non-null "data"
            // object; any other outcome shows the failure toast and leaves imageUrl unchanged.
            if (success) {
                Methods.showToast("上传图片成功", false);
            } else {
                Methods.showToast("上传图片失败", false);
            }
        }

    };


    /** 上传声音响应回调 */
    INetResponse uploadVoiceResponse = new INetResponse() {

        @Override
        public void onResponse(INetRequest req, JsonValue o) {
            RenrenLog.debug(TAG, "upLoadVoice Response： " + o.toJsonString());

            // Every path that does not yield a "data" object ends in onVoiceUploadFailed, which
            // returns the voice controls to idle.
            onRequestFinished();
            if (o instanceof JsonObject) {
                JsonObject resObj = (JsonObject) o;
                if (Methods.handleResponse(req, resObj)) {
                    JsonObject data = resObj.getJsonObject("data");
                    if (data != null) {
                        onVoiceUploaded(data);
                    } else {
                        onVoiceUploadFailed(o);
                    }
                } else {
                    onVoiceUploadFailed(o);
                }
            } else {
                onVoiceUploadFailed(o);
            }
        }

    };


    /** 创建活动的响应回调 */
    INetResponse createActivityResponse = new INetResponse() {

        @Override
        public void onResponse(INetRequest req, JsonValue o) {
            RenrenLog.debug(TAG, "createActivity Response： " + o.toJsonString());

            onRequestFinished();
            if (o instanceof JsonObject) {
                JsonObject resObj = (JsonObject) o;
                // The code is read before handleResponse and defaults to -1 when absent; it is
                // only passed on to showCreateFailed.
                int code = (int) resObj.getNum("code", -1L);
                if (Methods.handleResponse(req, resObj)) {
                    JsonObject json = resObj.getJsonObject("activity");
                    if (json != null) {
                        // A create counts as successful only when an "activity" object is present;
                        // otherwise the failure path runs even if handleResponse accepted the
                        // response.
                        onActivityCreated(json);
                    } else {
                        showCreateFailed(code, o);
                    }
                } else {
                    showCreateFailed(code, o);
                }
            } else {
                showCreateFailed(-1, o);
            }
        }

    };


    /**
     * The submit button is made clickable and given the normal text color; contentWatcher calls
     * this when the content holds non-blank text.
     */
    final void enableSubmit() {
        submitButton.setClickable(true);
        ColorStateList colorback = getResources().getColorStateList(R.color.text_color_15);
        if (colorback != null) {
            submitButton.setTextColor(colorback);
        }
    }


    /**
     * Sets the lighter color with clickable false; bindListeners also starts the button
     * non-clickable, so it stays off until text is typed.
     */
    final void disableSubmit() {
        submitButton.setClickable(false);
        ColorStateList colorback = getResources().getColorStateList(R.color.text_color_15_light);
        if (colorback != null) {
            submitButton.setTextColor(colorback);
        }
    }


    final void showImageOptionsDialog() {
        String[] options = null;
        // The list positions map to the actions in onItemClick, and the third entry (delete)
        // exists only while a preview is shown.
        if (photoPreview.getVisibility() == View.VISIBLE) {
            options = new String[3];
            options[0] = "上传图片";
            options[1] = "拍照";
            options[2] = "删除";
        } else {
            options = new String[2];
            options[0] = "上传图片";
            options[1] = "拍照";
        }

        RenrenConceptDialog newDialog = new RenrenConceptDialog.Builder(this).setItems(options, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    AdapterView<?> parent,
                    View view, int position, long id) {
                if (position == 0) {
                    // Any earlier capture or pick file is deleted before a new pick, so only the
                    // latest source file stays on disk.
                    if (tempPhotoUri != null) {
                        Methods.deletePath(tempPhotoUri.getPath());
                        tempPhotoUri = null;
                    }
                    // The value 304 is handed to PhotoUpload before pickCover; the chosen image
                    // returns through onCoverSelected or the onActivityResult branches.
                    photoUpload.setUploadFrom(304);
                    photoUpload.pickCover();
                }

                else if (position == 1) {
                    if (tempPhotoUri != null) {
                        Methods.deletePath(tempPhotoUri.getPath());
                        tempPhotoUri = null;
                    }
                    // Request code 102 is matched by the camera branch of onActivityResult.
                    openCamera(102);
                }

                else if (position == 2) {
                    clearImage();
                }

            }
        }).create();

        // Keeps the keyboard hidden while the options list is up.
        newDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        newDialog.show();
    }


    final void showDeleteImageDialog() {
        // Shown from the long-press listener only while a preview is visible; the cancel handler
        // is empty.
        RenrenConceptDialog newDialog = new RenrenConceptDialog.Builder(this).setMessage("删除图片").setPositiveButton(R.string.dialog_confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearImage();
            }
        }).setNegativeButton(R.string.dialog_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        }).create();

        newDialog.show();
    }


    /**
     * Resets the photo to the not-set state: the image URL becomes "", the preview is hidden, and
     * both the cropped file and the source file are deleted, so a later submit sends an empty
     * image URL.
     */
    final void clearImage() {
        // clear image url
        imageUrl = "";
        // hide image
        photoPreview.setImageDrawable(null);
        photoPreview.setVisibility(View.GONE);
        // show hint
        photoHint.setText("添加照片");
        photoRemoveHint.setVisibility(View.VISIBLE);
        // delete temp file
        if (croppedPhotoUri != null) {
            Methods.deletePath(croppedPhotoUri.getPath());
            croppedPhotoUri = null;
        }
        if (tempPhotoUri != null) {
            Methods.deletePath(tempPhotoUri.getPath());
            tempPhotoUri = null;
        }
    }


    /**
     * check network connection, marks a request as in progress when available
     */
    final boolean checkStoragePermission() {
        boolean flag = false;

        flag = Methods.isNetworkAvailable(this, true);
        if (flag) {
            setNightOverlay(true);
        }

        return flag;
    }
    

    final boolean isRecording() {
        return recording;
    }


    final boolean hasVoice() {
        return hasVoice;
    }


    /**
     * Returns true when the voice manager reports it is not stopped; canOperate uses this to stop
     * playback before another action.
     */
    private boolean isVoiceIdle() {
        return !voiceManager.isStopped();
    }


    /**
     * Sets the recording flag first so canOperate refuses other controls during the recording,
     * then switches the popup to state 1 and the mic icon to its recording look before restarting
     * the recorder.
     */
    final void startRecording() {
        setRecording(true);
        recordStartTime = System.currentTimeMillis();

        audioChatMic.setMicState(1);
        micIcon.setImageResource(R.drawable.mic_recording);
        recordHint.setText(R.string.chat_voice_recording);

        voiceManager.restartRecording();
    }


    final void finishRecording() {
        // The outcome comes back through the OnRecordVoiceListener callbacks registered in
        // bindListeners: onRecordSuccess or onRecordCancel.
        voiceManager.stopRecording();
    }


    /**
     * 处理返回键
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }


    /**
     * handle back
     */
    final void handleBack() {
        if ((placeInput.getText() != null && !placeInput.getText().toString().trim().equals("")) ||
                (contentInput.getText() != null && !contentInput.getText().toString().trim().equals(""))) {
            if (exitDialog == null) {
                exitDialog = new RenrenConceptDialog.Builder(this)
                        .setMessage(R.string.chat_dialog_msg).setPositiveButton(R.string.dialog_confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).setNegativeButton(R.string.dialog_cancel, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        }).create();
                exitDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
            if (!exitDialog.isShowing()) {
                exitDialog.show();
            }
        } else {
            hideKeyboard();
            finish();
            overridePendingTransition(R.anim.action_slide_in_left, R.anim.action_slide_out_left);
        }
    }


    /**
     * 初始化ui等
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order below matters: the views must be found before initVoiceManager passes some of
        // them to the manager and model, and before initActivityType and bindListeners use them.
        setContentView(R.layout.meet_create_activity);
        // header views
        backButton = (ImageView) findViewById(R.id.back_button);
        activityTypeIcon = (ImageView) findViewById(R.id.img_activity_type);    // 活动类型图标
        submitButton = (TextView) findViewById(R.id.btn_submit); // submit button
        // content input views
        typeIcon2 = (ImageView) findViewById(R.id.img_activity_type_second);
        contentInput = (EditText) findViewById(R.id.et_activity_content); // content input
        charCountView = (TextView) findViewById(R.id.tv_activity_chars); // character counter
        // photo upload views
        photoLayout = (RelativeLayout) findViewById(R.id.rl_activity_photo); // photo layout
        photoPreview = (ImageView) findViewById(R.id.iv_activity_photo); // photo preview
        photoHint = (TextView) findViewById(R.id.tv_activity_photo); // photo hint
        photoRemoveHint = (TextView) findViewById(R.id.tv_activity_photo_hint); // photo hint2
        // date & time picking views
        dateLayout = (RelativeLayout) findViewById(R.id.rl_activity_time); // date&time picker layout
        dateTimeView = (TextView) findViewById(R.id.tv_activity_time); // date&time picked
        dateTimeHint = (TextView) findViewById(R.id.tv_activity_time_hint); // date&time hint
        // charge mode views
        extraLayout = (RelativeLayout) findViewById(R.id.view_fee);
        extraLabel = (TextView) findViewById(R.id.tv_label_fee);
        optionLeftText = (TextView) findViewById(R.id.tv_option_one);
        optionLeftCheck = (ImageView) findViewById(R.id.img_option_one);
        optionRightText = (TextView) findViewById(R.id.tv_option_two);
        optionRightCheck = (ImageView) findViewById(R.id.img_option_two);
        // place input views
        placeLayout = (LinearLayout) findViewById(R.id.ll_activity_location); // place picker layout
        placeHint = (TextView) findViewById(R.id.tv_activity_place_hint); // place picking hint
        placeHint2 = (TextView) findViewById(R.id.tv_activity_place_hint2);
        placeInput = (EditText) findViewById(R.id.tv_activity_place); // place input
        // voice record views
        voiceLayout = (RelativeLayout) findViewById(R.id.rl_activity_voice_record); // voice record layout
        micIcon = (ImageView) findViewById(R.id.img_activity_voice_record); // mic icon
        recordHint = (TextView) findViewById(R.id.tv_activity_voice_record); // voice record hint
        voiceDurationView = (TextView) findViewById(R.id.tv_activity_voice_record_time); // voice duration
        voicePlayIcon = (ImageView) findViewById(R.id.iv_activity_voice_play); // voice play
        voiceDeleteIcon = (ImageView) findViewById(R.id.iv_activity_voice_delete); // voice delete

        // The popup layout is inflated without a parent and handed, with its pixel size, to
        // AudioChatMic together with the window's content root.
        popupView = LayoutInflater.from(this).inflate(R.layout.renren_activity_mic_popwindow, null);
        audioChatMic = new AudioChatMic(popupView, POPUP_WIDTH, POPUP_HEIGHT, (ViewGroup) findViewById(android.R.id.content));
        photoUpload = new PhotoUpload(this);
        photoUpload.setCoverListener(this);

        initProgressDialog();
        initActivityType();
        initVoiceManager();
        setInputFilters();
        initDefaultTime();
        bindListeners();
    }


    /**
     * The cancel callback only calls setKeepAliveEnabled on the HTTP wrapper.
     */
    private void initProgressDialog() {
        progressDialog = new RenrenConceptProgressDialog(this);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                HttpProviderWrapper.getInstance().setKeepAliveEnabled();
            }
        });
    }


    /** initial activity type */
    void initActivityType() {
        // The intent extra is an index into ActivityType.values(), so it depends on the enum's
        // order; a value outside 0..2, such as 5, is logged and replaced by 0.
        int activityTypeIndex = getIntent().getIntExtra("activityType", 0);
        if (activityTypeIndex < 0 || activityTypeIndex > 2) {
            RenrenLog.debug(TAG, "Error occur in get activity type: " + activityTypeIndex);
            activityTypeIndex = 0;
        }
        ActivityType activityType = ActivityType.values()[activityTypeIndex];
        switch (activityType) {
            // 聚餐
            case CHIFAN:
                // Only this type shows the fee section, highlights the left option text and sends
                // "2".
                activityTypeIcon.setImageResource(R.drawable.meet_label_feed_type_food);
                typeIcon2.setImageResource(R.drawable.circle_create_juhui_icon);
                ColorStateList colorleft = getResources().getColorStateList(R.color.text_color_33);
                if (colorleft != null) {
                    optionLeftText.setTextColor(colorleft);
                }
                this.activityType = "2";
                extraLayout.setVisibility(View.VISIBLE);
                extraLabel.setVisibility(View.VISIBLE);
                break;
            // 活动
            case HUODONG:
                activityTypeIcon.setImageResource(R.drawable.meet_label_feed_type_activity);
                typeIcon2.setImageResource(R.drawable.circle_create_hodo_icon);
                this.activityType = "1";
                extraLayout.setVisibility(View.GONE);
                extraLabel.setVisibility(View.GONE);
                break;
            // 呼救
            case QIUZHU:
                activityTypeIcon.setImageResource(R.drawable.meet_label_feed_type_sos);
                typeIcon2.setImageResource(R.drawable.circle_create_help_icon);
                this.activityType = "3";
                extraLayout.setVisibility(View.GONE);
                extraLabel.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /** handle touch action */
    final void handleVoiceTouch(Rect popupRect, Rect hostRect, int x, int y) {
        if (popupRect.contains(x, y)) {
            // finger inside the popup window
            this.lastOutsideState = 414722;
            if (touchState == 17052433) {
                if (lastPopupState != 414744) {
                    RenrenLog.debug("leiting", "finger in popwindow!");
                    audioChatMic.setMicState(3);
                    lastPopupState = 414744;
                }
            } else {
                touchState = 17052433;
            }
        } else {
            // finger outside the popup window
            this.lastPopupState = 414720;
            if (touchState == 17052416) {
                if (lastOutsideState != 414721) {
                    if (audioChatMic.isRecording()) {
                        RenrenLog.debug("leiting", "audioChatMic.isRecording() TRUE!");
                        audioChatMic.setMicState(4);
                    } else {
                        RenrenLog.debug("leiting", "audioChatMic.isRecording() FALSE!");
                        audioChatMic.setMicState(5);
                    }
                    lastOutsideState = 414721;
                }
            } else {
                touchState = 17052416;
            }
        }
    }


    /**
     * <p>
     * 获取popupWindow边框，popupWindow位于屏幕中间
     * <br/>
     */
    private void adjustFocusRect(Rect popupRect, Rect screenRect) {
        popupRect.setEmpty();
        audioChatMic.rootView.getFocusedRect(popupRect);

        screenRect.setEmpty();
        audioChatMic.rootView.getWindowVisibleDisplayFrame(screenRect);
        int xOff = (screenRect.width() - popupRect.width()) / 2;
        int yOff = (screenRect.height() - popupRect.height()) / 2;

        popupRect.left += xOff;
        popupRect.right += xOff;
        popupRect.top += yOff;
        popupRect.bottom += yOff;
    }


    /**
     * Touch handler for the voice area, which also has playVoiceListener attached. Returning false
     * while busy or once a clip exists lets the click reach the play listener; otherwise the touch
     * is consumed and drives recording.
     */
    class POnTouch implements android.view.View.OnTouchListener {
        Rect popupRect = new Rect();
        Rect screenRect = new Rect();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean res = true;
            
            if (isCreating() || hasVoice()) {
                RenrenLog.debug(TAG, "play voice touch");
                res = false;
            } else if (ChatUtil.isSdCardAvailable() && Methods.hasEnoughStorage(10)) {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 如果两次录音间隔时间在0.5秒内就认为无效
                        if (System.currentTimeMillis() - recordStartTime > 500) {
                            startRecording();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (isRecording()) {
                            adjustFocusRect(popupRect, screenRect);
                            boolean saveToFile = false;
                            // A hold of over 1.9 s is kept unless the popup is in state 3, the
                            // state set while the finger is inside the popup, so sliding onto the
                            // popup before release discards the clip. Shorter holds are always
                            // discarded: 1.5 s released inside the popup sets state 7, outside
                            // sets state 6.
                            if (System.currentTimeMillis() - recordStartTime > 1900) { // 大于1.9秒录音有效
                                if (audioChatMic.state != 3) {
                                    saveToFile = true;
                                }
                                audioChatMic.setMicState(2);
                            } else {
                                if (popupRect.contains(x, y)) {
                                    audioChatMic.setMicState(7);
                                } else {
                                    audioChatMic.setMicState(6);
                                }
                            }
                            // Restarting the clock at release means a new press within 500 ms of
                            // letting go is ignored by the ACTION_DOWN check.
                            recordStartTime = System.currentTimeMillis();
                            audioChatMic.setMicShowing(false);

                            if (saveToFile) {
                                RenrenLog.debug(TAG, "save audio");
                                finishRecording();
                            } else {
                                RenrenLog.debug(TAG, "cancel audio");
                                voiceManager.cancelRecording();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        adjustFocusRect(popupRect, screenRect);
                        handleVoiceTouch(popupRect, screenRect, x, y);
                        break;
                }
            } else {
                Methods.showPostedResToast(R.string.chat_has_no_sd_card, true);
            }
            return res;
        }
    }


    /**
     * <p>
     * 处理语音上传服务器成功后的回报
     * </p>
     * <br/>
     *
     * @param data
     */
    private void onVoiceUploaded(JsonObject data) {
        Methods.showToast("上传声音成功", false);
        voiceUrl = data.getString("voiceUrl");
        voiceDuration = voiceManager.getSoundData().size;
        showVoiceRecorded();
        voiceManager.startPlayback();
    }


    /**
     * <p>
     * 处理语音上传到服务器失败的回报
     * </p>
     * <br/>
     *
     * @param o
     */
    private void onVoiceUploadFailed(JsonValue o) {
        Methods.showToast("上传声音失败", false);
        onRecordCancel();
    }


    /**
     * open camera
     *
     * @param requestCode
     */
    private final void openCamera(int requestCode) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            String photoName = TAG;
            String cacheDir = MultiImageManager.getCacheDirectory();
            File imgPath = new File(cacheDir);
            if (!imgPath.exists()) {
                imgPath.mkdirs();
            }
            File dataFile = new File(imgPath, "renren_" + photoName + ".jpg");
            tempPhotoUri = Uri.fromFile(dataFile);
            intent.putExtra("output", tempPhotoUri);
            startActivityForResult(intent, requestCode);
        } else {
            Methods.showResToastShort(R.string.sdcard_is_not_mounted);
        }
    }


    /**
     * show the recorded voice
     */
    private void showVoiceRecorded() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                setHasVoice(true);
                // 录音图标不可见
                micIcon.setVisibility(View.INVISIBLE);
                recordHint.setVisibility(View.INVISIBLE);
                voicePlayIcon.setVisibility(View.VISIBLE);
                voiceDurationView.setVisibility(View.VISIBLE);
                // set voice length
                voiceDurationView.setText(String.valueOf(voiceDuration) + "\"");
                voiceDeleteIcon.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * create activity
     */
    private void submitActivity() {
        // Called only from onSucceeded. isCreating, set by startLocating, stays true until
        // createActivityResponse calls onRequestFinished.
        ServiceProvider.createActivity(createActivityResponse,
                String.valueOf(latitude), String.valueOf(longitude),
                voiceDuration, activityType,
                contentInput.getText().toString().trim(),
                placeInput.getText().toString().trim(),
                String.valueOf(startTimeMillis), imageUrl, voiceUrl,
                 activityOption);
    }


    /**
     * Builds the feed entry from the server's activityId and schoolName plus the local form
     * values, with zero reply counts and not joined, and stores it in the result intent.
     * Integer.valueOf parses the "1"/"2"/"3" type string set in initActivityType.
     */
    private void onActivityCreated(JsonObject json) {
        Methods.showToast("活动创建成功", false);

        String schoolName = json.getString("schoolName");
        long activityId = json.getNum("activityId");
        Intent intent = new Intent();
        FeedItem item = new FeedItem();
        item.setId(activityId);
        item.setEndTime(startTimeMillis);
        item.setCreateTime(Calendar.getInstance().getTime().getTime());
        item.setContent(contentInput.getText().toString().trim());
        item.setRspCount(Integer.valueOf(0));
        item.setJoin(false);
        item.setOwnerId(Long.valueOf(LogRegVariable.getUserId()));
        item.setCreatorName(LogRegVariable.getUserName());
        item.setCreatorHeadUrl(LogRegVariable.getHeadUrl());
        if (!TextUtils.isEmpty(imageUrl))
            item.setHeadUrl(imageUrl);
        item.setReplyCount(Integer.valueOf(0));
        int type = Integer.valueOf(activityType);
        item.setType(type);
        item.setSchoolName(schoolName);

        item.setVoiceUrl(voiceUrl);
        item.setLocation(placeInput.getText().toString().trim());
        item.setPayType(activityOption);
        item.setVoiceLength(voiceDuration);
        item.setFeedType(3);
        item.save(intent);

        intent.putExtra("FeedType", 3);
        intent.putExtra("createActivity",true);
        finishWithResult(intent);
    }


    /**
     * Only a toast is shown; the form keeps its values, so the user can submit again.
     */
    private void showCreateFailed(int code, JsonValue o) {
        Methods.showToast("活动创建失败", false);
    }


    /**
     * Any type other than "1" or "2" is tracked as the SOS event; every success also logs
     * createActivitySuccess before the screen closes with result code 447.
     */
    private void finishWithResult(Intent data) {
        if (activityType.equals("1")) {
            Methods.trackEvent(this, "Activity");
		} else if (activityType.equals("2")) {
			Methods.trackEvent(this, "DINNER");
            // 呼救
        } else{
        	Methods.trackEvent(this, "SOS");
        }
        Methods.trackEvent(this, "createActivitySuccess");

        setResult(447, data);
        finish();
    }


    /**
     * compress image
     *
     * @param image_path
     * @return
     */
    public static byte[] getImageBytes(String image_path) {
        Bitmap bmp = ImageUtil.adjustBitmap(image_path, ImageUtil.loadBitmap(image_path));
        return ImageUtil.bitmapToBytes(bmp);
    }


    /**
     * The single place that ends a request: every upload response, the create response, every
     * location callback and the catch blocks call it.
     */
    void onRequestFinished() {
        setNightOverlay(false);
        dismissProgress();
    }


    // whether a request is in progress
    public boolean isCreating() {
        return isCreating;
    }


    /**
     * Only toggles isCreating, the flag read by isCreating and canOperate.
     */
    public void setNightOverlay(boolean isShow) {
        this.isCreating = isShow;
    }


    @Override
    public void onRecordSuccess() {
        setRecording(false);
        // The upload is started from a runnable posted to the main handler. The recorded file is
        // read fully into memory in 1 KB chunks, and every recording is sent under the same fixed
        // upload name.
        RenrenApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (checkStoragePermission()) {
                        String path = voiceManager.getSoundData().getFilePath();
                        BufferedInputStream in = new BufferedInputStream(new FileInputStream(path));
                        ByteArrayOutputStream outStream = new ByteArrayOutputStream(1024);
                        RenrenLog.debug("leiting", "Available bytes:" + in.available());
                        byte[] temp = new byte[1024];
                        int size = 0;
                        while ((size = in.read(temp)) != -1) {
                            outStream.write(temp, 0, size);
                        }
                        in.close();
                        byte[] content = outStream.toByteArray();
                        RenrenLog.debug("leiting", "Readed bytes count:" + content.length);
                        showProgress("上传声音中");
                        ServiceProvider.uploadVoice("2003sfd.OGG", content, uploadVoiceResponse, false);
                    } else {
                        // Without a network, the clip is dropped and the controls return to idle.
                        onRecordCancel();
                    }
                } catch (Exception e) {
                    // A read or upload error clears the in-progress flag and empties the voice
                    // fields, so no stale URL is submitted.
                    onRequestFinished();
                    // 设置录音状态
                    voiceDuration = 0;
                    voiceUrl = ""; // 上传声音失败时把声音URL置为空
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onFailed() {
        RenrenLog.debug(TAG + " location", " checkLocation Fail");
        T.v(TAG + " location checkLocation Fail");
        Methods.showToast("上传心情失败", false);
        this.onRequestFinished();
    }


    @Override
    public void onTimeout() {
        RenrenLog.debug(TAG + " location", "checkLocation Save Location");
        T.v(TAG + " locationcheckLocation Save Location");
        Methods.showToast("创建活动失败", false);
        this.onRequestFinished();
    }
    

    @Override
    public void onCancelled() {
        RenrenLog.debug(TAG + " location", "checkLocation Cancel");
        T.v(TAG + " locationcheckLocation Cancel");
        Methods.showToast("创建活动失败", false);
        this.onRequestFinished();
    }


    @Override
    public void onError() {
        // location failed

        Methods.showToast("创建活动失败", false);
        this.onRequestFinished();
    }


    @Override
    public void onSucceeded() {
        // location success set
        latitude = LocationHelper.getInstance().latitude;
        longitude = LocationHelper.getInstance().longitude;

        // submit activity
        submitActivity();
    }


    /**
     * check whether current activity can operate
     *
     * @return
     */
    boolean canOperate() {
        boolean flag = true;
        if (isCreating() || isRecording()) {
            flag = false;
        } else if (isVoiceIdle()) {
            voiceManager.stopPlayback();
        }
        return flag;
    }


    /**
     * Posted to the UI thread so that callers on other threads, such as the recording callback,
     * can show the dialog.
     */
    public void showProgress(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage(msg);
                progressDialog.show();
            }
        });
    }


    /**
     * The isShowing check runs on the calling thread, and only the dismiss itself is posted to the
     * UI thread.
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // reset the flag
        photoUpload.pickerAvailable = true;

        // The string form of the intent is used only in the log line below.
        String data = new String();
        if (intent != null) {
            data = intent.toString();
        }

        RenrenLog.debug(TAG, "onActivityResult" + "requestCode: " + requestCode + ", resultCode: " + resultCode + ", intent: "
                + data);

        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 404 && resultCode == Activity.RESULT_OK
                && intent != null) {
            ArrayList<String> pathList = intent.getStringArrayListExtra("photo_list");
            if (pathList != null && pathList.size() == 1) {
                // got a image path from photoGallery
                String path = pathList.get(0);
                Uri temp = Uri.parse("file://" + path);
                path = temp.getPath();
                RenrenLog.debug(TAG, "path from photoGallery: " + path);
                tempPhotoUri = Uri.fromFile(new File(path));
                onCoverSelected(path); // start crop image
            }
        } else if (requestCode == 102
                && resultCode == Activity.RESULT_OK) {
            // tempPhotoUri was set by openCamera before launching the camera; if the screen was
            // recreated meanwhile it is rebuilt from the same fixed capture file.
            if (tempPhotoUri == null) {
                tempPhotoUri = Uri.fromFile(new File(MultiImageManager.getCacheDirectory(), "renren_" + TAG + ".jpg"));
            }
            onCoverSelected(tempPhotoUri.getPath()); // start crop image
        } else if (requestCode == 105
                && resultCode == Activity.RESULT_OK) {
            // A crop result replaces the previous cropped file, which is deleted first, and the
            // new file is uploaded at once; a result without extras is ignored.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (croppedPhotoUri != null) {
                    Methods.deletePath(croppedPhotoUri.getPath());
                    croppedPhotoUri = null;
                }
                croppedPhotoUri = (Uri) extras.getParcelable("extra_image_uri");

                uploadImage(croppedPhotoUri.getPath());
            }
        }
    }


    @Override
    protected void onDestroy() {
        // clear cached sound
        if (voiceManager.getSoundData() != null) {
            Methods.deletePath(voiceManager.getSoundData().getFilePath());
        }

        if (croppedPhotoUri != null) {
            Methods.deletePath(croppedPhotoUri.getPath());
            croppedPhotoUri = null;
        }
        if (tempPhotoUri != null) {
            Methods.deletePath(tempPhotoUri.getPath());
            tempPhotoUri = null;
        }
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        // A recording still in progress when the screen pauses is cancelled and the popup hidden;
        // the recording flag is then cleared and any playback cancelled in every case.
        if (isRecording()) {
            audioChatMic.setMicState(2);
            recordStartTime = System.currentTimeMillis();
            audioChatMic.setMicShowing(false);
            voiceManager.cancelRecording();
        }
        setRecording(false);
        voiceManager.cancelPlayback();

        MobclickAgent.onPause(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * hide keyboard
     */
    final void hideKeyboard() {
        // Hides the keyboard using the decor view's window token, so it works whichever field has
        // focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }


    /**
     * upload image
     *
     * @param path
     */
    public void uploadImage(String path) {
        // Network availability is checked twice. If the inner check fails, no response arrives to
        // clear isCreating; if encoding throws, the flag is cleared in the catch.
        if (checkStoragePermission()) {
            try {
                if (Methods.isNetworkAvailable(this, true)) {
                    showProgress("上传图片中");
                    ServiceProvider.uploadImg(path, getImageBytes(path), uploadImageResponse, "1", false);
                }
            } catch (Exception e) {
                onRequestFinished();
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onCoverSelected(String path) {
        cropImage(path);
    }


    public void cropImage(String photoPath) {
        Log.d("Crop Image", photoPath);
        // open cropping ui
        Uri photoFile = Uri.fromFile(new File(photoPath));
        // The crop screen returns with request code 105, which onActivityResult uploads.
        MeetCropImageActivity.start(this, photoFile, true, false, 105);
    }


    /**
     * Sets the picker fields to now plus 15 minutes; Calendar carries the overflow, so 23:50
     * becomes 00:05 of the next day, and on a month's last day the month moves as well.
     */
    final void initDefaultTime() {
        // init time picked
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 15);
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DATE);
        hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        minuteOfDay = cal.get(Calendar.MINUTE);
    }


    /**
     * Compares year, month, day, hour and minute in that order against now plus 15 minutes;
     * seconds are ignored and an equal minute counts as valid. At 10:00, a picked 10:15 passes and
     * 10:14 fails.
     */
    final boolean isStartTimeValid() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 15);
        int curYear = cal.get(Calendar.YEAR);
        int curMonth = cal.get(Calendar.MONTH);
        int curDay = cal.get(Calendar.DATE);
        int curHour = cal.get(Calendar.HOUR_OF_DAY);
        int curMinute = cal.get(Calendar.MINUTE);

        // Date+Time must be at least 15 minutes after now.
        return !(curYear > year || (curYear == year && curMonth > month) || (curYear == year && curMonth == month && curDay > day) || (curYear == year
                && curMonth == month && curDay == day && (curHour > hourOfDay || (curHour == hourOfDay && curMinute > minuteOfDay))));
    }


    /**
     * When the picked date is the date of now plus 15 minutes, the stored time is raised to that
     * threshold so the time picker opens on a valid time. At 14:50, a stored 09:00 for that day
     * becomes 15:05. Near midnight the threshold falls on the next day, so picking the current day
     * changes nothing.
     */
    final void adjustTimeIfSameDay() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 15);
        int curYear = cal.get(Calendar.YEAR);
        int curMonth = cal.get(Calendar.MONTH);
        int curDay = cal.get(Calendar.DATE);
        if (curYear == year && curMonth == month && curDay == day) {
            int curHour = cal.get(Calendar.HOUR_OF_DAY);
            int curMinute = cal.get(Calendar.MINUTE);
            if (curHour > hourOfDay || (curHour == hourOfDay && curMinute > minuteOfDay)) {
                hourOfDay = curHour;
                minuteOfDay = curMinute;
            }
        }
    }


    /**
     * Marks a request in progress, shows progress and asks for a location; the result comes back
     * through the LocateResponse callbacks implemented here. Without a network nothing is started
     * and no flag is set.
     */
    final void startLocating() {
        if (checkStoragePermission()) {
            RenrenLog.debug(TAG, "checkLocation");
            showProgress("创建活动中");
            LocationHelper.getInstance().requestLocation(this);
        }
    }


    private void initVoiceManager() {
        // The manager receives the duration view and play icon, so it must be created after
        // onCreate has found those views.
        voiceManager = new MeetRecordVoiceManager(this,voiceDurationView,voicePlayIcon);
        audioModel = new MeetAudioModel();
        audioModel.bindViews(voiceLayout, voicePlayIcon, voiceDurationView);
    }


    private void bindListeners() {
        backButton.setOnClickListener(backClickListener);
        submitButton.setOnClickListener(submitClickListener);

        // The submit button starts disabled even though it has a listener; contentWatcher enables
        // it once text is typed.
        submitButton.setClickable(false);
        contentInput.addTextChangedListener(contentWatcher);
        photoLayout.setOnClickListener(photoClickListener);
        photoLayout.setOnLongClickListener(photoLongClickListener);
        dateLayout.setOnClickListener(dateClickListener);
        placeLayout.setOnClickListener(placeClickListener);
        placeInput.setOnFocusChangeListener(placeFocusListener);
        optionLeftText.setOnClickListener(optionLeftListener);
        optionRightText.setOnClickListener(optionRightListener);
        // The voice area gets both the touch handler for recording and the click handler for
        // playback; POnTouch's return value decides which one acts.
        voiceLayout.setOnTouchListener(voiceTouchListener);
        voiceLayout.setOnClickListener(playVoiceListener);
        voiceManager.setRecordListener(this);
        voiceDeleteIcon.setOnClickListener(deleteVoiceListener);

    }


    /**
     * 监听文本变化
     */
    private TextWatcher contentWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The counter shows raw length over 140, matching the filter in setInputFilters; "   "
            // shows 3/140 but leaves submit disabled because the trimmed text is empty.
            int count2 = s.length();
            String text = String.valueOf(count2) + "/140";
            charCountView.setText(text);
            if (count2 > 0 && !TextUtils.isEmpty(s.toString().trim())) {
                enableSubmit();
            } else {
                disableSubmit();
            }
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }


        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 设置图片
     */
    private View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Blocked while a request or recording is running; otherwise shows the options list.
            if (canOperate())
                showImageOptionsDialog();
        }
    };


    /**
     * 设置删除图片
     */
    private View.OnLongClickListener photoLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Returns true only when the delete dialog is shown, consuming the long press;
            // otherwise the event is left unhandled.
            boolean res = false;
            if (canOperate() && photoPreview.getVisibility() == View.VISIBLE) {
                showDeleteImageDialog();
                res = true;
            }
            return res;
        }
    };

    /**
     * 点击选择活动时间
     */
    private View.OnClickListener dateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A fresh dialog starts at the stored date; pending is cleared, so picking through
            // this row only updates the time and does not submit.
            if (canOperate()) {
                datePicker = new MeetDatePickerDialog(CreateActivity.this, dateSetListener, year, month, day);
                datePicker.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                dateChosen = false;
                setTimePickPending(false);
                datePicker.show();
            }
        }
    };

    /**
     * 点击地点信息
     */
    private View.OnClickListener placeClickListener = new View.OnClickListener() {

        // Swaps both hints for the input field and forces the keyboard up; unlike the other
        // controls, this is not gated by canOperate.
        @Override
        public void onClick(View v) {
            placeHint.setVisibility(View.GONE);
            placeHint2.setVisibility(View.GONE);
            placeInput.setVisibility(View.VISIBLE);
            placeInput.requestFocus();
            ((InputMethodManager) placeInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(placeInput, InputMethodManager.SHOW_FORCED);
        }
    };

    /**
     * 设置地点变化光标接口
     */
    private View.OnFocusChangeListener placeFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On losing focus, a blank or whitespace-only place restores the hints and hides the
            // field; any other text keeps the field showing.
            if (hasFocus == false) {
                if (TextUtils.isEmpty(placeInput.getText().toString().trim())) {
                    placeInput.setText("");
                    placeHint.setVisibility(View.VISIBLE);
                    placeHint2.setVisibility(View.VISIBLE);
                    placeInput.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 日期选择回调
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int _year, int monthOfYear, int dayOfMonth) {
            // only one time picker can show after a date picker is shown
            if (dateChosen == false) {
                dateChosen = true;

                year = _year;
                month = monthOfYear;
                day = dayOfMonth;
                // monthOfYear is zero-based, so it is shifted by one for display and padded to two
                // digits: monthOfYear 2 and dayOfMonth 7 give "03" and "07".
                int displayMonth = monthOfYear + 1;
                dateText = new StringBuilder().append(_year).append("年")
                        .append(displayMonth < 10 ? (Object) ("0" + displayMonth) : (Object) Integer.valueOf(displayMonth)).append("月")
                        .append(dayOfMonth < 10 ? (Object) ("0" + dayOfMonth) : (Object) Integer.valueOf(dayOfMonth)).append("日").toString();
                RenrenLog.debug(TAG, "Pick Date: " + dateText);


                // Runs before the time dialog opens, so the dialog's initial time is never earlier
                // than the threshold on the current day.
                adjustTimeIfSameDay();

                // The time dialog also receives the chosen date along with the current hour and
                // minute.
                timePicker = new MeetTimePikerDialog(CreateActivity.this, timeSetListener, hourOfDay, minuteOfDay, true, year,
                        month, day);
                timePicker.show();
            }
        }
    };

    /**
     * 时间选择回调
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int picked_hour, int picked_minute) {
            hourOfDay = picked_hour;
            minuteOfDay = picked_minute;
            // Hour and minute are padded to two digits, so 9 and 5 display as "09:05".
            String hourInput = (hourOfDay < 10) ? "0" + hourOfDay : "" + hourOfDay;
            String minuteInput = (minuteOfDay < 10) ? "0" + minuteOfDay : "" + minuteOfDay;
            timeText = hourInput + ":" + minuteInput;

            dateTimeHint.setVisibility(View.GONE);
            dateTimeView.setVisibility(View.VISIBLE);
            dateTimeView.setText(dateText + " " + timeText);

            Calendar cal = Calendar.getInstance();
            // set replaces only the fields given, so the seconds and milliseconds in
            // startTimeMillis keep the current clock's values.
            cal.set(year, month, day, hourOfDay, minuteOfDay);
            startTimeMillis = cal.getTimeInMillis();
            // start to locate
            if (isTimePickPending()) {
                setTimePickPending(false);
                startLocating();
            }
        }
    };

    private View.OnClickListener optionLeftListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (canOperate()) {
				// Shows the left check mark, highlights the left text and dims the right one, sets
				// the first label icon, and selects option one.
				optionChanged = true;

				optionLeftCheck.setVisibility(View.VISIBLE);
				optionRightCheck.setVisibility(View.GONE);

				Resources resources = getBaseContext().getResources();
				ColorStateList colorleft = resources.getColorStateList(R.color.text_color_33);
				if (colorleft != null) {
                    optionLeftText.setTextColor(colorleft);
                }

				ColorStateList colorRight = resources.getColorStateList(R.color.text_color_30);
				if (colorRight != null) {
                    optionRightText.setTextColor(colorRight);
                }
				activityTypeIcon.setImageResource(R.drawable.meet_label_feed_type_food);
				activityOption = OPTION_ONE;
			}
		}
	};

	private View.OnClickListener optionRightListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (canOperate()) {
				// Mirrors the left listener: shows the right check mark, swaps the text colors,
				// sets the lunch label icon, and selects option two.
				optionChanged = true;

				optionLeftCheck.setVisibility(View.GONE);
				optionRightCheck.setVisibility(View.VISIBLE);

				Resources resources = getBaseContext().getResources();

				ColorStateList optonCheck = resources.getColorStateList(R.color.text_color_33);
				if (optonCheck != null) {
                    optionRightText.setTextColor(optonCheck);
                }

				ColorStateList optionNormal = resources.getColorStateList(R.color.text_color_30);
				if (optionNormal != null) {
                    optionLeftText.setTextColor(optionNormal);
                }
				activityTypeIcon.setImageResource(R.drawable.meet_label_feed_type_lunch);
				activityOption = OPTION_TWO;
			}
		}
	};

    /**
     * A single POnTouch instance keeps its two Rect objects for reuse across touch events.
     */
    private View.OnTouchListener voiceTouchListener = new POnTouch();

    View.OnClickListener playVoiceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	RenrenLog.debug(TAG, "mPlayVoiceListener click");
            // The playing state is read before canOperate, which already stops a clip that is
            // playing; because of this, a tap during playback only stops it and a tap while
            // stopped calls playSound.
            boolean playing = !voiceManager.isStopped();
            if (canOperate() && hasVoice()) {
                if (!voiceManager.isStopped()) {
                    voiceManager.stopPlayback();
                } else if (!playing) {
                    voiceManager.playSound();
                }
            }

        }
    };

    View.OnClickListener deleteVoiceListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clears hasVoice so the voice area records again, cancels the recorder and returns
			// the controls to idle.
			if (canOperate()) {
				setHasVoice(false);
				voiceManager.cancelRecording();
				onRecordCancel();
			}
		}
	};

    private void setRecording(boolean recording) {
        this.recording = recording;
    }


    final void setHasVoice(boolean _hasVoice) {
        hasVoice = _hasVoice;
    }


    /**
     * Resets the recording flag, the voice URL and duration, and the idle mic views; hasVoice is
     * left as it is, so callers that drop a saved clip clear it themselves.
     */
    @Override
    public void onRecordCancel() {
        setRecording(false);
        // 设置状态为idle
        voiceUrl = "";
        voiceDuration = 0;
        micIcon.setVisibility(View.VISIBLE);
        micIcon.setImageResource(R.drawable.mic_idle);
        recordHint.setVisibility(View.VISIBLE);
        recordHint.setText(R.string.chat_voice_hint);

        voiceDurationView.setVisibility(View.GONE);
        voicePlayIcon.setVisibility(View.GONE);
        voiceDeleteIcon.setVisibility(View.GONE);
    }

    final void setTimePickPending(boolean isWait) {
        timePickPending = isWait;
    }


    final boolean isTimePickPending() {
        return timePickPending;
    }


    /**
     * Used by the submit path: unlike the date row, it keeps the pending flag set just before, so
     * the chosen time leads straight to locating.
     */
    final void showDatePicker() {
        datePicker = new MeetDatePickerDialog(this, dateSetListener, year, month, day);
        dateChosen = false;
        datePicker.show();
    }


    /**
     * Content is capped at 140 characters, matching the counter, and the place at 20.
     */
    void setInputFilters() {
        InputFilter numFilter = new InputFilter.LengthFilter(140);
        InputFilter numFilterTwo = new InputFilter.LengthFilter(20);
        contentInput.setFilters(new InputFilter[]{numFilter});
        placeInput.setFilters(new InputFilter[]{numFilterTwo});
    }

}
