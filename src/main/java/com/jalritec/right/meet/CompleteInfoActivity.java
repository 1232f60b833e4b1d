/*
 * Collects a head image, a name of at most seven characters, a school and a gender, then submits
 * them and moves on to the desktop screen. onCreate binds views, prefills fields from
 * LogRegVariable and wires the listeners. Typing in the school field queries the server, and
 * SchoolSearchResponse fills the shared schoolList and posts runnables that refresh and show the
 * list. The head image goes from camera or picker to crop to upload, and UploadImageResponse
 * stores the returned URL in headImageUrl. saveSetting checks every field and calls
 * submitUserInfo, while onSaveSuccess, onSaveFailure and onErrorCode either finish the screen or
 * lift the mask again.
 */
package com.jalritec.right.meet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.desktop.NewDesktopActivity;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.RenrenConceptDialog;
import com.jalritec.right.ui.RenrenConceptProgressDialog;
import com.jalritec.right.ui.RoundedImageView;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.view.EditTextWithClearButton;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.ClickMapping;
import com.meltavex.meet.utils.OnClick;
import com.meltavex.meet.utils.ViewMapUtil;
import com.meltavex.meet.utils.ViewMapping;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the list scroll listener so scrolling hides the keyboard, and
 * PhotoUpload.OnGetCoverListener so a chosen cover goes straight to cropping.
 */
@ViewMapping(value = R.layout.complete_info)
public class CompleteInfoActivity extends BaseActivity implements AbsListView.OnScrollListener, PhotoUpload.OnGetCoverListener
{
    @ViewMapping(value = R.id.head)
    RoundedImageView mHeadView;

    @ViewMapping(value = R.id.schoolName)
    EditTextWithClearButton mSchoolNameEt;

    @ViewMapping(value = R.id.listViewDivider)
    TextView mListViewDivider;

    @ViewMapping(value = R.id.schoolList)
    ListView mSchoolList;

    @ViewMapping(value = R.id.name)
    EditTextWithClearButton mNameEditText;

    @ViewMapping(value = R.id.back)
    ImageView mBack;

    @ViewMapping(value = R.id.sex)
    RadioGroup genderGroup;

    /**
     * 0为男 1为女 -1为性别未填
     */
    int genderIndex = -1;

    @ViewMapping(value = R.id.save)
    TextView saveButton;

    RenrenConceptProgressDialog progressDialog;

    /**
     * Source image of the current head picture, set by openCamera or by a 404 result that carries
     * a photo list.
     */
    Uri cameraImageUri;
    /**
     * Cropped image returned by the crop screen; it must be set before the upload starts, because
     * SetHeadImageRunnable decodes it for the preview.
     */
    Uri cropImageUri;

    /**
     * When false, the school text watcher skips one search and sets this back to true;
     * selectSchool clears it so that putting the chosen name into the field does not start a new
     * query.
     */
    boolean searchEnabled = true;

    @ViewMapping(value = R.id.mask)
    LinearLayout mask;

    PhotoUpload photoUpload;

    /**
     * Set by selectSchool so the next focus change of the school field leaves the list hidden; the
     * focus listener clears it after that one change.
     */
    boolean schoolSelected = false;

    boolean loading = false;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Any scroll state change of the school list closes the soft keyboard.
        hideKeyboard();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    /**
     * Latest search results, replaced wholesale by SchoolSearchResponse; the item click listener
     * looks rows up here by list position, so this must match what the adapter shows.
     */
    final ArrayList schoolList = new ArrayList<>();

    /**
     * Turns each element of the data array into a SchoolItem, storing schoolId through setState
     * along with the name; a null or empty array yields an empty list, and each element is cast to
     * JsonObject.
     */
    List parseSchools(JsonArray data)
    {
        List schools = new ArrayList();
        if (data != null && data.size() > 0)
        {
            for (int i = 0; i < data.size(); i++)
            {
                JsonObject obj = (JsonObject) data.get(i);
                SchoolItem schoolItem = new SchoolItem();
                schoolItem.setState((int) obj.getNum("schoolId"));
                schoolItem.setSchoolName(obj.getString("schoolName"));
                schools.add(schoolItem);
            }
        }
        return schools;
    }

    /**
     * Shows the progress dialog on the UI thread, so it may be called from any thread;
     * progressDialog exists only after onCreate has called initProgressDialog.
     */
    public void showLoading(final String text)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                progressDialog.show();
            }
        });
    }

    /**
     * Last school picked from the list; saveSetting overwrites it with the trimmed field text.
     */
    String schoolName;

    private final static String TAG = "COMPLETE_INFO";

    SchoolAdaper schoolAdapter = null;

    MeetPersonInfo personInfo = new MeetPersonInfo();

    /**
     * 上传头像
     */
    public void uploadHeadImage(String path)
    {
        try
        {
            // Nothing is sent when the network check fails; otherwise the file bytes go up with
            // uploadResponse as the callback. Any exception while reading or sending is written to
            // the crash log instead of escaping.
            if (Methods.isNetworkAvailable(this, true))
            {
                showLoading("上传图片中");
                ServiceProvider.uploadImg(path, CreateActivity.getImageBytes(path), uploadResponse, "1", false);
            }
        } catch (Exception e)
        {
            Methods.logCrashOnFile(RenrenApplication.getInstance(), e);
            e.printStackTrace();
        }

    }

    /**
     * One response object is reused for every upload; it writes headImageUrl back into this
     * activity.
     */
    INetResponse uploadResponse = new UploadImageResponse(this);

    /**
     * Order matters here: searchEnabled is cleared before setText so the text watcher skips the
     * search it would otherwise start for the chosen name, and schoolSelected stops the next focus
     * change from reopening the list. The cursor is then moved to the end and the keyboard hidden.
     */
    void selectSchool(final String schoolName, View view)
    {
        schoolSelected = true;
        mListViewDivider.setVisibility(View.GONE);
        mSchoolList.setVisibility(View.GONE);
        searchEnabled = false;
        mSchoolNameEt.setText(schoolName);

        if (!TextUtils.isEmpty(schoolName))
        {
            mSchoolNameEt.setSelection(schoolName.length(), schoolName.length());
        }

        InputMethodManager inputManager = (InputMethodManager) CompleteInfoActivity.this.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mSchoolNameEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onCoverSelected(String path)
    {
        startCrop(path);
    }

    public void onErrorCode(int errorCode)
    {
        // For error code 200007 the mask is lifted and the prohibited-words message is shown, both
        // on the UI thread.
        if (errorCode == 200007)
        {
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    mask.setVisibility(View.GONE);
                    Methods.showPostedResToast(R.string.prohibited_words_error, false);
                }
            });
        }
    }

    /**
     * Opens the crop screen on the chosen file; its result comes back to onActivityResult under
     * REQUEST_CODE_CROP_IMG with the cropped file's URI.
     */
    public void startCrop(String path)
    {
        Log.d("Crop Image", path);
        MeetCropImageActivity.start(this, Uri.fromFile(new File(path)), true, false, REQUEST_CODE_CROP_IMG);
    }

    /**
     * Marks the upload guide as seen. Then, on the UI thread, it logs the event (a male variant
     * for genderIndex 0 and a female one otherwise), stores the entered values locally, closes
     * this screen and opens the desktop with the user-info flag set; is_completed is saved as 2
     * last.
     */
    public void onSaveSuccess()
    {
        PermanentSettingManager.getInstance().putBoolean("guide_upload_image", true);

        runOnUiThread(new Runnable()
        {
            public void run()
            {
                Methods.logInfo(CompleteInfoActivity.this, "completeInfoSuccess");
                if (genderIndex == 0)
                {
                    Methods.logInfo(CompleteInfoActivity.this, "maleCompleteInfoSuccess");
                } else
                {
                    Methods.logInfo(CompleteInfoActivity.this, "feMaleCompleteInfoSuccess");
                }
                showSaveSuccessToast();
                saveLocalInfo();
                finish();
                Intent i = new Intent(CompleteInfoActivity.this, NewDesktopActivity.class);
                i.putExtra(LogRegVariable.getUserInfoAction, true);
                startActivity(i);

                AccessTokenKeeper.getInstance().saveLong(RenrenApplication.getInstance(), "is_completed", 2L);
            }
        });
    }

    /**
     * Lifts the mask shown by saveSetting so the form can be edited and saved again.
     */
    public void onSaveFailure()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                showSaveFailToast();
                mask.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds a custom centred toast from the dialog layout; showSaveFailToast differs only in its
     * text.
     */
    public void showSaveSuccessToast()
    {
        LinearLayout v = (LinearLayout) getLayoutInflater().inflate(R.layout.meet_save_success_dialog,
                null);
        v.setBackgroundResource(R.drawable.common_bg_tanceng);
        v.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView divider = (TextView) v.findViewById(R.id.divider);
        divider.setGravity(Gravity.CENTER_HORIZONTAL);
        divider.setBackgroundResource(R.drawable.d_ic_success);
        TextView text = (TextView) v.findViewById(R.id.text);
        text.setText("保存成功");
        text.setTextColor(0xffffffff);
        Toast toast = new Toast(RenrenApplication.getInstance());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(v);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showSaveFailToast()
    {
        LinearLayout v = (LinearLayout) getLayoutInflater().inflate(R.layout.meet_save_success_dialog,
                null);
        v.setBackgroundResource(R.drawable.common_bg_tanceng);
        v.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView divider = (TextView) v.findViewById(R.id.divider);
        divider.setGravity(Gravity.CENTER_HORIZONTAL);
        divider.setBackgroundResource(R.drawable.d_ic_success);
        TextView text = (TextView) v.findViewById(R.id.text);
        text.setText("保存失败");
        text.setTextColor(0xffffffff);
        Toast toast = new Toast(RenrenApplication.getInstance());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(v);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Reads the flag from the launching intent; when it is missing, a failure toast is shown and
     * loadUserInfo leaves every field empty.
     */
    boolean hasUserInfo()
    {
        if (getIntent().getBooleanExtra(LogRegVariable.getUserInfoAction, false))
        {
            return true;
        }

        Methods.showToast("获取用户信息失败", false);
        return false;
    }

    /**
     * Copies the trimmed name and school into LogRegVariable; genderIndex 0 maps to MALE and any
     * other value maps to FEMALE.
     */
    void saveLocalInfo()
    {
        LogRegVariable.setUserName(mNameEditText.getText().toString().trim());
        LogRegVariable.universityName = mSchoolNameEt.getText().toString().trim();

        if (genderIndex == 0)
        {
            LogRegVariable.setGenderType(LogRegVariable$Gender.MALE);
        } else
        {
            LogRegVariable.setGenderType(LogRegVariable$Gender.FEMALE);
        }

    }

    /**
     * Sends the whole form in one JSON request. gender is genderIndex plus one, so male (0) goes
     * out as 1 and female (1) as 2; saveSetting, the only caller, never lets the unset value -1
     * through, so 0 is never sent.
     */
    void submitUserInfo()
    {
        JsonObject params = new JsonObject();
        params.putLong("userId", LogRegVariable.getUserId());
        params.putString("image01", headImageUrl);
        params.putString("userName", mNameEditText.getText().toString().trim());
        params.putString("universityName", mSchoolNameEt.getText().toString().trim());
        params.putLong("gender", genderIndex + 1);
        Log.d(TAG, "sendUserInfo");
        ServiceProvider.updateUserInfo(new UpdateUserInfoResponse(this), params, false);
    }

    /**
     * URL of the uploaded head image; an empty value makes saveSetting refuse to submit.
     */
    String headImageUrl = new String();

    @OnClick(value = R.id.head)
    void clickHeadView()
    {
        showHeadPicker();
    }

    /**
     * Item 0 opens the picker through photoUpload, item 1 opens the camera with request code 102,
     * and item 2 clears the picture; the dialog closes after any choice.
     */
    private void showHeadPicker()
    {
        String items[] = {"从相册添加", "拍照", "删除"};
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case 0:
                        photoUpload.setUploadFrom(304); photoUpload.pickCover();
                        break;
                    case 1:
                        openCamera(102);
                        break;
                    case 2:
                        resetHeadImage();
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Empties headImageUrl, restores the placeholder picture, and deletes the files behind
     * cropImageUri and cameraImageUri, nulling both so a second reset deletes nothing more.
     */
    final void resetHeadImage()
    {
        headImageUrl = "";
        mHeadView.setImageDrawable(null);
        mHeadView.setImageResource(R.drawable.meet_datum_head_photo);
        if (cropImageUri != null)
        {
            Methods.deletePath(cropImageUri.getPath());
            cropImageUri = null;
        }
        if (cameraImageUri != null)
        {
            Methods.deletePath(cameraImageUri.getPath());
            cameraImageUri = null;
        }
    }

    @OnClick(value = R.id.imageViewClose)
    void closeActivity()
    {
        finish();
    }

    /**
     * Uses the school field's window token; both fields sit in the activity window, so this closes
     * the keyboard whichever field holds it.
     */
    private void hideKeyboard()
    {
        InputMethodManager inputManager = (InputMethodManager) RenrenApplication.getInstance().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mSchoolNameEt.getWindowToken(), 0);
    }

    /**
     * Queries schools matching keyword; SchoolSearchResponse fills schoolList and the adapter when
     * the answer arrives.
     */
    private void searchSchools(final String keyword)
    {
        ServiceProvider.getSchool(new SchoolSearchResponse(this), keyword, 20, false);
    }

    /**
     * Zeroes the desktop guide flags and the note hint; the edit-user-info guide is reset only
     * when photos or tags are still missing.
     */
    public static void resetGuideHints()
    {

        AccessTokenKeeper.setGuideStatus(0);
        AccessTokenKeeper.setGuideLeftMenu(0);
        AccessTokenKeeper.setGuideLeftSwap(0);
        AccessTokenKeeper.setGuideRightSwap(0);
        if (!(LogRegVariable.hasPhotos && LogRegVariable.hasTags))
        {
            AccessTokenKeeper.setGuideEditUserInfo(0);
        }
        PermanentSettingManager.getInstance().putInt("guide_note_hint", 0);
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo()
    {
        // Each field is filled only when LogRegVariable holds a non-empty value. A stored school
        // also triggers a search with suppressSchoolList set, so its results fill the adapter,
        // which lets saveSetting accept the name, without opening the list. Gender is copied only
        // for RENREN tokens with a known gender, and then the name cursor moves to the end.
        if (hasUserInfo())
        {
            if (!TextUtils.isEmpty(LogRegVariable.mainUrl))
            {
                headImageUrl = LogRegVariable.mainUrl;
                mHeadView.loadImage(headImageUrl);
            }

            if ((LogRegVariable.getUserName() != null) && !LogRegVariable.getUserName().equals(""))
            {
                mNameEditText.setText(LogRegVariable.getUserName());
            }

            if ((LogRegVariable.universityName != null) && !LogRegVariable.universityName.equals(""))
            {
                mSchoolNameEt.setText(LogRegVariable.universityName);
                searchSchools(LogRegVariable.universityName);
                suppressSchoolList = true;
            }

            if (LogRegVariable.accessTokenType == LogRegVariable$AccessTokenType.RENREN)
            {
                if (LogRegVariable.getGenderType() != LogRegVariable$Gender.NULL)
                {
                        /*
						 * 0为男 1为女 -1为性别未填
						 */
                    if (LogRegVariable.getGenderType() == LogRegVariable$Gender.MALE)
                    {
                        genderIndex = 0;
                        genderGroup.check(R.id.radioMale);
                    } else
                    {
                        genderIndex = 1;
                        genderGroup.check(R.id.radioFemale);
                    }
                }
            }

            Editable text = mNameEditText.getText();
            if (text instanceof Spannable)
            {
                Selection.setSelection((Spannable) text, text.length());
            }

        }
    }

    /**
     * On touch-down, each field forces the keyboard open if the input method is not active;
     * returning false lets the field still handle the touch as usual.
     */
    private void bindTouchListeners()
    {
        mNameEditText.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (!inputMethodManager.isActive())
                    {
                        inputMethodManager.showSoftInput(mNameEditText, InputMethodManager.SHOW_FORCED);
                    }
                }
                return false;
            }
        });

        mSchoolNameEt.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (!inputMethodManager.isActive())
                    {
                        inputMethodManager.showSoftInput(mSchoolNameEt, InputMethodManager.SHOW_FORCED);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Looks up the tapped row in schoolList by position and selects that name.
     */
    final AdapterView.OnItemClickListener schoolItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id)
        {
            schoolName = ((SchoolItem) schoolList.get(position)).getSchoolName();
            selectSchool(schoolName, view);
        }
    };

    /**
     * When true, the next search response that has data refreshes the adapter but keeps the list
     * hidden, and then clears the flag.
     */
    boolean suppressSchoolList = false;

    /**
     * Cancelling the dialog only logs an event.
     */
    private void initProgressDialog()
    {
        progressDialog = new RenrenConceptProgressDialog(this);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                Methods.logInfo(CompleteInfoActivity.this, "CompleteInfoPageUploadCancel");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Methods.logInfo(this,"intoCompleteInfoActivity");
        setContentView(ViewMapUtil.inflate(this));
        ClickMapping.bindActivity(this);

        photoUpload = new PhotoUpload(this);

        // 限制姓名输入的长度
        mNameEditText.setFilters(new InputFilter[]
                {new InputFilter.LengthFilter(7)});

        // The length filter is set first, so a name prefilled here is also cut to seven
        // characters; this also runs before the text watchers are attached, so filling the school
        // field does not start a second search.
        loadUserInfo();

        // Going back abandons the flow: is_completed is reset to 0, Methods.logoutCleanup runs,
        // and the login screen replaces this one.
        mBack.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                AccessTokenKeeper.getInstance().saveLong(RenrenApplication.getInstance(), "is_completed", 0L);
                Methods.logoutCleanup();
                Intent intent = new Intent(CompleteInfoActivity.this, MeetLoginTestActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Keeps genderIndex in step with the radio buttons; other ids leave it unchanged.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {

            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (checkedId)
                {
                    case R.id.radioMale:
                        genderIndex = 0;
                        break;
                    case R.id.radioFemale:
                        genderIndex = 1;
                        break;
                }
            }
        });

        schoolAdapter = new SchoolAdaper(this);
        mSchoolList.setAdapter(schoolAdapter);
        mSchoolList.setOnItemClickListener(schoolItemClickListener);
        mSchoolList.setOnScrollListener(this);
        mSchoolList.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        // Clearing the school field re-enables searching, requests schools with an empty keyword
        // and shows the list.
        mSchoolNameEt.setOnClearButtonClickListener(new EditTextWithClearButton.OnClearButtonClickListener()
        {

            @Override
            public void onClick()
            {
                searchEnabled = true;
                searchSchools("");
                mSchoolList.setVisibility(View.VISIBLE);
            }
        });

        mNameEditText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // A newline in the name closes the keyboard.
                if ((s != null) && s.toString().contains("\n"))
                {
                    hideKeyboard();
                }
            }
        });

        mNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                hideKeyboard();
                return false;
            }
        });

        mSchoolNameEt.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if ((s != null) && s.toString().contains("\n"))
                {
                    hideKeyboard();
                }

                if (TextUtils.isEmpty(s))
                {
                    mListViewDivider.setVisibility(View.GONE);
                    mSchoolList.setVisibility(View.GONE);
                }

                // 分词之后会选中部分文字, 导致s的长度为0
                if (!searchEnabled || (s.length() == 0))
                {
                    // Resetting the flag makes the skip one-shot: after selectSchool's setText is
                    // ignored, the next edit searches again.
                    searchEnabled = true;
                    return;
                }

                // Every other edit searches with the full current text.
                searchSchools(s.toString());
            }
        });

        mSchoolNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Both gaining and losing focus show the list unless a school was just selected;
                // this single change consumes the flag.
                if (!schoolSelected)
                {
                    mSchoolList.setVisibility(View.VISIBLE);
                }
                schoolSelected = false;
            }
        });

        mSchoolNameEt.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Done on the keyboard hides the list and consumes the action; other actions fall
                // through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    mListViewDivider.setVisibility(View.GONE);
                    mSchoolList.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });

        bindTouchListeners();
        // 新手导引重置
        resetGuideHints();
        initProgressDialog();
    }

    /**
     * Request code for the crop screen; it must differ from 102 and 404, which onActivityResult
     * uses for the camera and for the photo list.
     */
    private final static int REQUEST_CODE_CROP_IMG = 105;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on every result, including cancelled ones, before the request code is checked.
        photoUpload.pickerAvailable = true;
        if (requestCode == 404 && resultCode == RESULT_OK && data != null)
        {
            ArrayList<String> picList = data.getStringArrayListExtra("photo_list");
            // Only a single-photo result is used; an empty or multi-photo list is ignored. The
            // path is rebuilt through a file URI and recorded as cameraImageUri before cropping.
            if ((picList != null) && (picList.size() == 1))
            {
                Uri uri = Uri.parse("file://" + picList.get(0));
                String path = uri.getPath();
                RenrenLog.debug(TAG, "path from photoGallery: " + path);
                cameraImageUri = Uri.fromFile(new File(path));
                onCoverSelected(path);
            }
        } else if (requestCode == 102 && resultCode == RESULT_OK)
        {
            // cameraImageUri was set by openCamera before the capture started; if the screen was
            // recreated meanwhile it is rebuilt from the same fixed capture file.
            if (cameraImageUri == null)
            {
                cameraImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/Renren/UploadImage/", "renren_COMPLETE_INFO.jpg"));
            }
            onCoverSelected(cameraImageUri.getPath());
        } else if (requestCode == REQUEST_CODE_CROP_IMG && resultCode == RESULT_OK)
        {
            Bundle extras = data.getExtras();
            if (extras != null)
            {
                // cropImageUri is set before the upload starts because SetHeadImageRunnable reads
                // it once the upload answer arrives.
                cropImageUri = extras.getParcelable("extra_image_uri");
                uploadHeadImage(cropImageUri.getPath());
            }
        }
    }

    /**
     * Needs mounted external storage. It creates the folder if needed and asks the camera to write
     * to one fixed file, remembering its URI in cameraImageUri, so each capture overwrites the
     * previous one.
     */
    private void openCamera(int requestCode)
    {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String path = Environment.getExternalStorageDirectory() + "/Renren/UploadImage/";
            File dir = new File(path);
            if (!dir.exists())
            {
                dir.mkdirs();
            }
            File imageFile = new File(dir, "renren_COMPLETE_INFO.jpg");
            cameraImageUri = Uri.fromFile(imageFile);
            imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            startActivityForResult(imageIntent, requestCode);
        } else
        {
            Methods.showResToastShort(R.string.gallery_no_sdcard);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Reports pause and resume to the analytics agent.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @OnClick(value = R.id.save)
    void saveSetting()
    {
        Methods.logInfo(this, "CompleteInfoBtnClick");
        // The school text must exactly equal, untrimmed, a name currently in the adapter;
        // otherwise the field is cleared, which makes the school check below fail. The checks then
        // run in the order head image, name, school, gender and stop with a toast at the first one
        // missing. Only when all pass is the mask shown to block input and the form submitted.
        boolean validSchool = false;
        for (int i = 0; i < schoolAdapter.getCount(); i++)
        {
            String s = ((SchoolItem) schoolAdapter.getItem(i)).getSchoolName();
            if (s.equals(mSchoolNameEt.getText().toString()))
            {
                validSchool = true;
                break;
            }
        }
        if (!validSchool)
        {
            mSchoolNameEt.setText("");
        }
        String name = mNameEditText.getText().toString().trim();
        schoolName = mSchoolNameEt.getText().toString().trim();

        if (TextUtils.isEmpty(headImageUrl))
        {
            Methods.showToast("请上传头像", false);
        } else if (name.length() == 0)
        {
            Methods.showToast("请填写姓名 才可以继续", false);
        } else if ((schoolName.length() == 0))
        {
            Methods.showToast("请填选学校 才可以继续", false);
        } else if (genderIndex == -1)
        {
            Methods.showToast("请选择性别 才可以继续", false);
        } else
        {
            Log.d("COMPLETE_INFO", "success");
            mask.setVisibility(View.VISIBLE);
            submitUserInfo();
        }
    }

    private boolean isSeatchPingYin = true;
}
