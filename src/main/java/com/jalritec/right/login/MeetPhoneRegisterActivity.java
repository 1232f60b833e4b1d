/*
 * Runs the phone-number registration screen: the user requests an SMS code, then submits phone,
 * code and password. Sending a code starts a 60-second button countdown on a background thread and
 * records the number in sentPhone, which registration must match. A register click validates the
 * inputs locally, makes sure an RSA public key is cached (fetching one through requestRsaKey if
 * not), encrypts the password and hands everything to LoginManager.registerPhone with
 * resultHandler. resultHandler routes the outcome: success goes through onRegisterSuccess,
 * fetchUserInfo and navigateAfterRegister to the next screen, and error responses go to
 * handleRegisterResult. The phone, password and verifyCode fields are filled at click time and
 * read later by submitRegister; progressDialog must exist, so onCreate has to run before any
 * progress call.
 */
package com.jalritec.right.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.desktop.NewDesktopActivity;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.meet.AccessTokenKeeper;
import com.jalritec.right.meet.CompleteInfoActivity;
import com.jalritec.right.meet.LogRegVariable;
import com.jalritec.right.meet.LoginManager;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.utils.CustomLinkMovementMethod;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Methods$Screen;
import com.jalritec.right.utils.TextViewClickableSpan;
import com.jalritec.right.utils.Variables;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.net.http.HttpProviderWrapper;
import com.jalritec.right.network.talk.utils.Md5;
import com.meltavex.meet.utils.RSA;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations generates a subclass named with a trailing underscore that binds the
 * annotated views and click methods, which is why MeetPhoneLoginActivity_ is the class started
 * further down.
 */
@EActivity
public class MeetPhoneRegisterActivity extends BaseActivity {
    static final String TAG = MeetPhoneRegisterActivity.class.getSimpleName();
    @ViewById
    protected TextView titleView;
    /**
     * AndroidAnnotations binds these views after the layout is set, so they are usable from
     * initViews onward but not inside onCreate.
     */
    @ViewById
    protected EditText phoneInput, passwordInput,
            codeInput;
    @ViewById
    protected TextView agreementText, loginText, sendCodeButton;
    @ViewById
    protected ImageView clearPhoneIcon, agreementCheckIcon;
    private LoginManager loginManager;
    /**
     * Set to true only after a successful profile read in fetchUserInfo; navigateAfterRegister
     * passes it on as an extra, so it stays false when that read fails.
     */
    boolean guideShown = false;
    
    /**
     * Created lazily on the first matching error response and reused afterwards.
     */
    private RegisteredDialog registeredDialog = null;
    
    /**
     * Refreshed from RSA.getRKey on each register attempt; null means no key has been cached yet.
     */
    public String publicKey = null;

    /**
     * phone, password and verifyCode are captured from the inputs when a button is clicked;
     * submitRegister uses these captured values, not the text currently in the fields.
     */
    public String phone = null;
    public String password = null;
    public String verifyCode = null;
    
    Dialog progressDialog = null;

    /**
     * Static, so it outlives this activity instance within the process; it holds the last number a
     * code was requested for and is compared with phone in onRegisterClicked and
     * handleRegisterResult.
     */
    private static String sentPhone = "";

    /**
     * Starts as agreed; toggleAgreement flips it, and registration is refused while it is false.
     */
    private boolean agreed = true;
    
    /**
     * Read from the intent in onCreate; when true, the "go to login" actions finish this screen
     * and return to the activity that started it, instead of starting a new login activity.
     */
    boolean fromLoginActivity = false;
    
    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread; it
     * receives LoginManager's results and the 10001/10002 messages posted by requestRsaKey, and
     * treats any other what value as a failure.
     */
    Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {

            try {
                // Stops late results from touching the UI or starting activities once the screen
                // is closing.
                if (isFinishing()) {
                    return;
                }
                switch (msg.what) {
                    case 4:
                        onRegisterSuccess();
                        break;
                    case 6:
                        // msg.obj is passed through unchanged; handleRegisterResult casts it to
                        // JsonObject.
                        handleRegisterResult(msg.obj);
                        break;
                    case 8:
                        onRegisterFailed();
                        break;
                    // RSA key is available, continue registering
                    case 10001:
                        submitRegister();
                    break;
                    case 10002:
                        hideProgress();
                    break;
                    default:
                        onRegisterFailed();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Shows the dialog first and then resizes its window to the full screen width and height with
     * alpha 0.9, so it covers the screen slightly translucent; errors are only logged.
     */
    private void showDialog(RegisteredDialog dialog) {
		try {

			dialog.show();

			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.width = Methods$Screen.getScreenWidth();
			params.height = Methods$Screen.getScreenHeight();
			params.alpha = 0.9f;
			dialog.getWindow().setAttributes(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Dismisses progress, resets the stored is_completed flag to 0, then chooses the reaction from
     * the server code. A response without "code" reads as -1 and falls through to a plain toast of
     * msg.
     */
    private void handleRegisterResult(Object response) {
        hideProgress();
        AccessTokenKeeper.getInstance().saveLong(RenrenApplication.getInstance(), "is_completed", 0);
        JsonObject jo = (JsonObject) response;
        int code = (int) jo.getNum("code", -1);
        String msg = jo.getString("msg");
        // phone number is already registered
        if (code == 100011) {
        	if (registeredDialog==null){
        		registeredDialog = new RegisteredDialog(this, registeredHandler);
        	}
        	// Prevents stacking a second show when repeated responses arrive while the dialog is
        	// already visible.
        	if (!registeredDialog.isShowing()) {
        	    RenrenLog.debug(TAG, "showRegisteredDialog");
        	    showDialog(registeredDialog);
        	}
        } else if (code == 100021) {
            // For this code the server message is shown only when the current number is the one
            // the SMS code was sent to; otherwise the user is told no code was sent for this
            // number.
            if (sentPhone.equals(phone)) {
                Methods.showToast(msg, false);
            } else {
                Methods.showToast(getResources().getString(R.string.un_send_code), false);
            }
        } else {
            Methods.showToast(msg, false);
        }
    }
    
    /**
     * Passed to RegisteredDialog; only what 0 is handled. It stores the phone in
     * LogRegVariable.sessionToken, the same slot onResume reads to prefill the phone field, then
     * goes to login the same way as the login link in initViews.
     */
    private Handler registeredHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            RenrenLog.debug(TAG, "handle:" + msg.what);
            switch(msg.what) {
            case 0:
                {
                    LogRegVariable.sessionToken = phone;
                    if (fromLoginActivity) {
                        finish();
                    } else {
                        Intent intent = new Intent(MeetPhoneRegisterActivity.this, MeetPhoneLoginActivity_.class);
                        intent.putExtra("fromRegisterActivity", true);
                        startActivity(intent);
                    }
                }
                break;
            }
        };
    };
    
    /**
     * Seconds left before another code may be requested; written by the countdown thread, read by
     * the UI runnables it posts, and reset to 60 in onSendCodeClicked.
     */
    static int countdown = 60;
    
    /**
     * Derives the remaining time from elapsed wall-clock time instead of decrementing, so sleep
     * drift does not add up. Example: 12.4 s after start, 60 - 12400/1000 = 60 - 12 = 48; after 60
     * s it reaches 0, the button is restored and the loop ends.
     */
    private void startCountdown() {
        final long startTime = System.currentTimeMillis();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Runs until active is cleared in onDestroy or the countdown reaches zero.
                while (active) {
                    countdown = (int) (60 - (System.currentTimeMillis() - startTime) / 1000);
                    if (countdown > 0) {
                        // Views may only be changed on the main thread, so each update is posted
                        // with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                sendCodeButton.setText(RenrenApplication
                                        .getInstance()
                                        .getString(R.string.resend_check_code)
                                        + " "
                                        + countdown);
                                // The button stays disabled during the countdown so another code
                                // cannot be requested early.
                                sendCodeButton.setEnabled(false);
                                sendCodeButton.setTextColor(getResources()
                                        .getColor(R.color.color_register_button_text));
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                sendCodeButton.setText(getString(R.string.send_check_code));
                                sendCodeButton.setTextColor(getResources().getColor(
                                        R.color.color_text));
                                sendCodeButton.setEnabled(true);
                            }
                        });
                        // Leaves the loop after posting the reset; no further sleep or update
                        // follows.
                        break;
                    }
                    try {
                        // Ticks once per second; an interrupt is only logged and the loop
                        // continues.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Remembers the phone under last_login_phone_num so it is available later, then loads the new
     * user's profile before navigating.
     */
    final void onRegisterSuccess() {
        hideProgress();
        Methods.logInfo(this, "registerSuccessByPhone");
        Methods.showToast("注册成功", false);
        AccessTokenKeeper.getInstance().saveString(RenrenApplication.getInstance(),
                "last_login_phone_num", phone);
        fetchUserInfo();
    }

    /**
     * Loads the stored uid into LogRegVariable along with the stored ticket, then requests the
     * profile for that uid; the response fills LogRegVariable and Variables caches before
     * navigation.
     */
    private void fetchUserInfo() {
        Log.d(TAG, "getUserInfo");
        int uid = LogRegVariable.getStoredUid();
        LogRegVariable.setUserId((long) uid);
        Variables.sessionStartTime = LogRegVariable.getUserId();
        LogRegVariable.ticket = AccessTokenKeeper.getInstance().getString(RenrenApplication.getInstance(), "ticket");

        ServiceProvider.getUserInfoV6(new INetResponse() {

            @Override
            public void onResponse(INetRequest req, JsonValue response) {
                Log.d(TAG, "getUserInfo obj = " + response.toJsonString());
                int code = -1;
                // A response that is not a JsonObject leaves code at -1.
                if (response instanceof JsonObject) {
                    JsonObject jo = (JsonObject) response;
                    code = (int) jo.getNum("code", -1);
                    if (Methods.handleResponse(req, jo)) {
                        // The ticket is applied whenever handleResponse accepts the response, even
                        // when code is not 0.
                        LogRegVariable.applyTicket(jo);
                        if (code == 0) {
                            RenrenLog.debug(TAG, "get user info success");
                            JsonObject data = jo.getJsonObject("data");
                            LogRegVariable.applyProfile(data);
                            LogRegVariable.lastUserName = data.getString("userName");
                            LogRegVariable.setUserName(data.getString("userName"));
                            Variables.userIdCache = LogRegVariable.lastUserName;
                            LogRegVariable.setHeadUrl(data.getString("headUrl"));
                            Variables.nameCacheI = LogRegVariable.getHeadUrl();
                            LogRegVariable.universityName = data.getString("universityName");
                            LogRegVariable.setGender((int) data.getNum("gender"));
                            guideShown = true;
                            Log.d(TAG, "Guide adhoc");
                            
                            // hasPhotos and hasTags are only cleared here, when the lists are
                            // missing or empty; this code never sets them back to true.
                            JsonArray photoUrlList = data.getJsonArray("photoUrlList");
                            if (photoUrlList == null || photoUrlList.size() == 0)
                                LogRegVariable.hasPhotos = false;
                            JsonArray attrTags = data.getJsonArray("myAttributeTag");
                            JsonArray interestTags = data.getJsonArray("myInterestTag");
                            if ((attrTags == null || attrTags.size() == 0)
                                    && (interestTags == null || interestTags.size() == 0)) 
                                LogRegVariable.hasTags = false;
                            guideShown = true;
                        }
                    }
                }
                // Navigation depends on Methods.isRecoverableCode, not on code being 0. Otherwise
                // the user stays on this screen, and progress is already hidden.
                if (Methods.isRecoverableCode(code)) {
                    navigateAfterRegister();
                }
            }
        }, uid, false);
    }

    /**
     * Picks the next screen from stored flags: is_register 0 with is_info_completed 1 goes to
     * NewDesktopActivity and stores is_completed 2; every other case goes to CompleteInfoActivity
     * with is_completed 1. The task-clearing flags plus finish keep Back from returning to
     * registration.
     */
    final void navigateAfterRegister() {
        Intent intent;
        if (Long.valueOf(AccessTokenKeeper.getInstance().getLong(RenrenApplication.getInstance(), "is_register")) == 0) {
            if (AccessTokenKeeper.getInstance().getLong(RenrenApplication.getInstance(), "is_info_completed") == 1) {
                AccessTokenKeeper.getInstance().saveLong(RenrenApplication.getInstance(), "is_completed", 2);
                intent = new Intent(this, NewDesktopActivity.class);
            } else {
                AccessTokenKeeper.getInstance().saveLong(RenrenApplication.getInstance(), "is_completed", 1);
                intent = new Intent(this, CompleteInfoActivity.class);
            }
        } else {
            AccessTokenKeeper.getInstance().saveLong(RenrenApplication.getInstance(), "is_completed", 1);
            intent = new Intent(this, CompleteInfoActivity.class);
        }
        intent.putExtra(LogRegVariable.getUserInfoAction,guideShown);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
    
    /**
     * Used for an explicit failure result and for any unrecognised handler message; it resets
     * is_completed to 0 the same way handleRegisterResult does.
     */
    final void onRegisterFailed() {
        hideProgress();
        AccessTokenKeeper.getInstance().saveLong(RenrenApplication.getInstance(), "is_completed", 0);
        Methods.showToast("注册失败", false);
    }

    /**
     * Makes the text from character index 7 to the end of each string clickable; each string
     * resource must be at least 7 characters long or setSpan throws.
     */
    @AfterViews
    protected void initViews() {
        RenrenLog.verbose(TAG, "init view...");
        SpannableStringBuilder agreementBuilder = new SpannableStringBuilder(getString(R.string.meet_registration_agreement_button_text));
        agreementBuilder.setSpan(new TextViewClickableSpan(0xff1298ee, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
            }
        }), 7, agreementBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The spannable buffer together with the movement method is what lets touches reach the
        // clickable span.
        agreementText.setText(agreementBuilder, TextView.BufferType.SPANNABLE);
        agreementText.setMovementMethod(CustomLinkMovementMethod.getInstance());
        
        SpannableStringBuilder loginBuilder = new SpannableStringBuilder(getString(R.string.meet_registration_login_button_text));
        // Same choice as in registeredHandler: finish when opened from login, otherwise start the
        // login screen marked as coming from registration.
        loginBuilder.setSpan(new TextViewClickableSpan(0xff1298ee, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromLoginActivity) {
                    finish();
                } else {
                    Intent intent = new Intent(MeetPhoneRegisterActivity.this, MeetPhoneLoginActivity_.class);
                    intent.putExtra("fromRegisterActivity", true);
                    startActivity(intent);
                }
            }
        }), 7, loginBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        loginText.setText(loginBuilder, TextView.BufferType.SPANNABLE);
        loginText.setMovementMethod(CustomLinkMovementMethod.getInstance());
    }

    @Click
    protected void onCloseClicked() {
        finish();
    }

    @Click
    protected void toggleAgreement() {
        if (agreed) {
            agreementCheckIcon.setImageResource(R.drawable.ic_signcenter_no_check);
            agreed = false;
        } else {
            agreementCheckIcon.setImageResource(R.drawable.ic_signcenter_right_check);
            agreed = true;
        }
    }

    @Click
    protected void openAgreement() {
        startActivity(new Intent(this, AgreementInfoActivity_.class));
    }

    /**
     * Checks the network and phone format, shows progress, restarts the countdown and requests the
     * SMS. sentPhone is set as soon as the request is issued, before any response arrives.
     */
    @Click
    protected void onSendCodeClicked() {
        if (Methods.isNetworkAvailable(this,true)) {
            phone = phoneInput.getText().toString().trim();
            if (phone != null && phone.length() != 0) {
                if (!CommonMethods.isPhoneNumber(phone)) {
                    Methods.showToast(getResources().getString(R.string.phone_num_error), false);
                } else {
                    showProgress();
                    countdown = 60;
                    startCountdown();
                    ServiceProvider.smsVerify(new INetResponse() {
                        @Override
                        public void onResponse(INetRequest req, JsonValue response) {
                            if (response instanceof JsonObject) {
                                JsonObject jo = (JsonObject) response;
                                if (Methods.handleResponse(req, jo)) {
                                    int code = (int) jo.getNum("code", -1);
                                    if (code == 0) {
                                        Methods.showToast(getResources().getString(
                                                R.string.code_success), false);
                                    }
                                }
                            }
                            // Progress is hidden for every response, whether or not the send
                            // succeeded.
                            hideProgress();
                        }
                    },phone);
                    sentPhone = phone;
                }
            } else {
                Methods.showToast(getResources().getString(R.string.un_input_phone), false);
            }
        }
    }

    @Click
    protected void onRegisterClicked() {
        Methods.logInfo(this, "clickRegisterButton");
        if (Methods.isNetworkAvailable(this,true)) {
            View view = getCurrentFocus();
            if (view != null) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(view.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
            }
            phone = phoneInput.getText().toString().trim();
            password = passwordInput.getText().toString();
            verifyCode = codeInput.getText().toString();
            if (phone != null && phone.length() != 0) {
                if (!CommonMethods.isPhoneNumber(phone)) {
                    Methods.showToast(getResources().getString(R.string.phone_num_error), false);
                } else if (!sentPhone.equals(phone)) {
                    Methods.showToast(getResources().getString(R.string.un_send_code), false);
                } else if (verifyCode == null || verifyCode.length() == 0) {
                    Methods.showToast(getResources().getString(R.string.un_input_code), false);
                } else if (password == null || password.length() == 0) {
                    Methods.showToast(getResources().getString(R.string.un_input_password), false);
                } else if (password.length() < 6 || password.length() > 16) {
                    Methods.showToast(getResources().getString(R.string.password_length_error), false);
                } else if (CommonMethods.containsChinese(password)) {
                    Methods.showToast(getResources().getString(R.string.password_chinese_error), false);
                } else if (!CommonMethods.isLettersOrDigits(password)) {
                    Methods.showToast(getResources().getString(R.string.password_length_error), false);
                } else if (!agreed) {
                    Methods.showToast(getResources().getString(R.string.un_agree), false);
                } else {
                    // With a cached key, registration is submitted directly; without one,
                    // requestRsaKey fetches a key and resultHandler calls submitRegister.
                    publicKey = RSA.getRKey();
                    
                    showProgress();
                    // without a cached RSA key, fetch one first
                    if (publicKey != null) {
                        submitRegister();
                    } else {
                        requestRsaKey();
                    }
                }
            } else {
                Methods.showToast(getResources().getString(R.string.un_input_phone), false);
            }
        }
    }
    
    /**
     * Re-reads the key because requestRsaKey may have just stored it. The password is
     * RSA-encrypted, and an MD5 of the plain password is sent as cksn. If encryption throws, the
     * initial values are sent; with no key, progress is hidden and nothing is sent.
     */
    public void submitRegister() {
        publicKey = RSA.getRKey();
        
        if (publicKey != null) {
            String userPwd = "";
            String cksn = "";
            try {
                userPwd = RSA.encrypt(password);
                cksn = Md5.toMD5(password);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            loginManager.registerPhone(phone, userPwd, publicKey, cksn, verifyCode, resultHandler);
        } else {
            hideProgress();
        }
    }
    
    /**
     * Without a network connection it posts 10002 to hide progress. Otherwise it stores the
     * returned key with its n and e parts and posts 10001, so submitRegister runs on the UI thread
     * through resultHandler.
     */
    public void requestRsaKey() {
        if (!Methods.isNetworkAvailable(this,false)) {
            resultHandler.obtainMessage(10002).sendToTarget();
        } else {
            ServiceProvider.getEncryptKey(new INetResponse() {
                @Override
                public void onResponse(INetRequest req, JsonValue response) {
                    Log.d(TAG, "取得RSA公钥后, 返回值为: " + response.toJsonString());
                    if (response instanceof JsonObject) {
                        JsonObject jo = (JsonObject) response;
                        String rkey = jo.getString("rkey");
                        if (rkey != null) {
                            RSA.setKey(rkey, jo.getString("n"), jo.getString("e"));
                            resultHandler.obtainMessage(10001).sendToTarget();
                        } else {
                            resultHandler.obtainMessage(10002).sendToTarget();
                            Methods.showToast(getString(R.string.com_fail), false);
                        }
                    } else {
                        resultHandler.obtainMessage(10002).sendToTarget();
                        Methods.showToast(getString(R.string.com_fail), false);
                    }
                }
            });
        }
    }
    
    /**
     * Posted to the UI thread so it can be called from any thread; it needs progressDialog from
     * onCreate.
     */
    public void showProgress() {
        runOnUiThread(new Runnable() {
            public void run() {
                progressDialog.show();
            }
        });
    }

    /**
     * isShowing is checked on the calling thread; only the dismiss is posted to the UI thread.
     */
    public void hideProgress() {
        if (progressDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginManager = LoginManager.getInstance();
        progressDialog = CommonMethods.createMessageDialog(this,
                getResources().getString(R.string.com_logining));
        // Cancelling the progress dialog cancels every pending request in HttpProviderWrapper, not
        // only this screen's.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                HttpProviderWrapper.cancelAll();
            }
        });
        fromLoginActivity = getIntent().getBooleanExtra("fromLoginActivity", false);
    }

    // keeps the countdown thread running until the activity is destroyed
    boolean active = true;
    /**
     * The countdown thread notices the cleared flag on its next pass, within about a second.
     */
    @Override
    public void onDestroy() {
        active = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Prefills the phone from sessionToken, for example after registeredHandler stored it, and
        // clears the slot so it is used only once.
        if (!TextUtils.isEmpty(LogRegVariable.sessionToken)) {
            phoneInput.setText(LogRegVariable.sessionToken);
            LogRegVariable.sessionToken = null;
        }
    }
}
