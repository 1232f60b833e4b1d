/*
 * Phone-and-password login screen. onLoginClick checks the input and calls loginManager, which
 * reports back through loginHandler. Message 1 leads to onLoginSuccess, message 7 to
 * handleLoginResponse, and any other message to onLoginFailure. On success the screen saves the
 * phone number and fetches the user profile into LogRegVariable and Variables. It then opens the
 * desktop or the complete-info screen, chosen by stored flags, and clears the task. The server
 * code for an unregistered number opens a dialog whose handler passes the phone number through
 * LogRegVariable.sessionToken. onResume later writes that value back into the phone field. Each
 * branch sets the stored "is_completed" flag to 0, 1 or 2.
 */
package com.jalritec.right.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import com.jalritec.right.R;
import android.text.Spanned;
import android.graphics.Typeface;

@EActivity
public class MeetPhoneLoginActivity extends BaseActivity
{

	/**
	 * Read from the "fromRegisterActivity" extra in onCreate. When true, both ways to reach
	 * registration finish this screen instead of starting a new register screen.
	 */
	boolean fromRegister;
	private Handler loginHandler;
	private LoginManager loginManager;
	@ViewById
	protected TextView loginButton, agreementText;
	/**
	 * Created in onCreate. showLoadingDialog and dismissLoadingDialog use it without a null check,
	 * so they must run after onCreate.
	 */
	Dialog loadingDialog;
	/**
	 * phoneNumber starts as the stored last number and is replaced by the trimmed field text on
	 * each login attempt. That value is saved on success and handed over by dialogHandler.
	 */
	public String phoneNumber, password;
	@ViewById
	protected EditText phoneInput, passwordInput;
	@ViewById
	protected ImageView backButton;
	static final String TAG = MeetPhoneLoginActivity.class.getSimpleName();
	private InputMethodManager inputMethodManager;
	/**
	 * Becomes true only when the profile response has code 0. navigateAfterLogin passes it on as
	 * an extra.
	 */
	boolean infoLoaded;
	private UnregisteredDialog unregisteredDialog;
	private Handler dialogHandler;

	public MeetPhoneLoginActivity()
	{
		inputMethodManager = null;
		infoLoaded = false;
		unregisteredDialog = null;
		phoneNumber = null;
		password = null;
		loadingDialog = null;
		fromRegister = false;
		// Both handlers are built with the no-argument Handler constructor, which binds them to
		// the looper of the thread constructing the activity.
		loginHandler = new Handler() {

			@Override
			public void handleMessage(Message msg)
			{
				try
				{
					// Results that arrive after the screen starts finishing are dropped, so no
					// toast, dialog or navigation runs on a closing activity.
					if (!isFinishing())
					{
						switch (msg.what)
						{
						case 1:
							onLoginSuccess();
							break;

						case 7:
							handleLoginResponse(msg.obj);
							break;

						// Message 2 and any unknown value, for example 5, all count as a failed
						// login.
						case 2:
						default:
							onLoginFailure();
							break;
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		dialogHandler = new Handler() {

			@Override
			public void handleMessage(Message msg)
			{
				RenrenLog.debug(TAG, (new StringBuilder("handle:")).append(msg.what).toString());
				switch (msg.what)
				{
				// Only message 0 has an effect. Any other value is just logged.
				default:
					break;

				case 0:
				{
					// Parked in a static field. When this screen resumes, onResume puts the value
					// into the phone field and clears it.
					LogRegVariable.sessionToken = phoneNumber;
					if (fromRegister)
					{
						finish();
					} else
					{
						Intent intent = new Intent(MeetPhoneLoginActivity.this, 
								MeetPhoneRegisterActivity_.class);
						intent.putExtra("fromLoginActivity", true);
						startActivity(intent);
					}
					break;
				}
				}
			}
		};
	}

	/**
	 * Attributes are applied after show(), resizing the window to the full screen width and height
	 * at 0.9 opacity. Any exception is printed and the screen carries on.
	 */
	private void showUnregisteredDialog(UnregisteredDialog dialog)
	{
		try
		{
			dialog.show();
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = Methods$Screen.getScreenWidth();
			lp.height = Methods$Screen.getScreenHeight();
			lp.alpha = 0.9F;
			dialog.getWindow().setAttributes(lp);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void handleLoginResponse(Object response)
	{
		// Closes the loader and resets "is_completed" to 0 before the response is examined, so
		// every branch below starts from that state.
		dismissLoadingDialog();
		AccessTokenKeeper.getInstance().saveLong(RenrenApplication.getInstance(), "is_completed", 0L);
		JsonObject jobj = (JsonObject)response;
		// A missing "code" becomes -1, which falls through to the final branch.
		int code = (int)jobj.getNum("code", -1L);
		String msg = jobj.getString("msg");
		// phone number has no account yet
		if (code == 100015)
		{
			// The dialog is built once and reused. The isShowing check stops a second response
			// from stacking another show on top.
			if (unregisteredDialog == null)
			{
				unregisteredDialog = new UnregisteredDialog(this, dialogHandler);
			}
			if (!unregisteredDialog.isShowing())
            {
               RenrenLog.debug(TAG, "showRegisteredDialog");
               showUnregisteredDialog(unregisteredDialog);
            }
		} else
		if (code == 0x61a80)
		{
			Methods.showToast(getString(R.string.forbid_toast_tip), true);
		} else
		{
			// Any other code, including -1, shows the server's msg text as it came back.
			Methods.showToast(msg, false);
		}
	}

	final void onLoginSuccess()
	{
		dismissLoadingDialog();
		Methods.logInfo(this, "loginSuccessByPhone");
		Methods.showToast("\u767B\u5F55\u6210\u529F", false);
		// Saved so that initViews can prefill this number the next time the screen opens.
		AccessTokenKeeper.getInstance().saveString(RenrenApplication.getInstance(), "last_login_phone_num", phoneNumber);
		fetchUserInfo();
	}

	private void fetchUserInfo()
	{
		Log.d(TAG, "getUserInfo");
		INetResponse cb = new INetResponse() {

			@Override
			public void onResponse(INetRequest request, JsonValue obj)
			{
				// Assumes obj is not null, since toJsonString is called before any type check.
				Log.d(TAG, (new StringBuilder("getUserInfo obj = ")).append(obj.toJsonString()).toString());
				int code = -1;
				if (obj instanceof JsonObject)
				{
					JsonObject jobj = (JsonObject)obj;
					code = (int)jobj.getNum("code", -1L);
					// Profile fields are read only when Methods.handleResponse accepts the
					// response. The ticket is applied for any code, and the profile only for code
					// 0.
					if (Methods.handleResponse(request, jobj))
					{
						LogRegVariable.applyTicket(jobj);
						if (code == 0)
						{
							RenrenLog.debug(TAG, "get user info success");
							JsonObject data = jobj.getJsonObject("data");
							LogRegVariable.applyProfile(data);
							LogRegVariable.lastUserName = data.getString("userName");
							LogRegVariable.setUserName(data.getString("userName"));
							Variables.userIdCache = LogRegVariable.lastUserName;
							LogRegVariable.setHeadUrl(data.getString("headUrl"));
							Variables.nameCacheI = LogRegVariable.getHeadUrl();
							LogRegVariable.universityName = data.getString("universityName");
							LogRegVariable.setGender((int)data.getNum("gender"));
							Log.d(TAG, "Guide adhoc");
							JsonArray photoUrlList = data.getJsonArray("photoUrlList");
							// This code only ever lowers hasPhotos. It is never set back to true
							// here.
							if (photoUrlList == null || photoUrlList.size() == 0)
							{
								LogRegVariable.hasPhotos = false;
							}
							JsonArray myAttributeTags = data.getJsonArray("myAttributeTag");
							JsonArray myInterestTags = data.getJsonArray("myInterestTag");
							// Both tag lists must be missing or empty to clear hasTags. For
							// example, 0 attribute tags and 1 interest tag leave it unchanged.
							if ((myAttributeTags == null || myAttributeTags.size() == 0) && (myInterestTags == null || myInterestTags.size() == 0))
							{
								LogRegVariable.hasTags = false;
							}
							infoLoaded = true;
						}
					}
				}
				// Navigation depends only on the code, not on whether the profile was read. The
				// code stays -1 when the body is not a JsonObject.
				if (Methods.isRecoverableCode(code))
				{
					navigateAfterLogin();
				}
			}
		};
		// The stored uid and ticket are copied into shared state before the request goes out. The
		// same uid is the one sent with the request.
		int userId = LogRegVariable.getStoredUid();
		LogRegVariable.setUserId(userId);
		Variables.sessionStartTime = LogRegVariable.getUserId();
		LogRegVariable.ticket = 
				AccessTokenKeeper.getInstance().getString(RenrenApplication.getInstance(), "ticket");
		ServiceProvider.getUserInfoV6(cb, userId, false);
	}

	/**
	 * Routes on stored flags. If is_register is 0 and is_info_completed is 1, is_completed becomes
	 * 2 and the desktop opens. Any other combination sets 1 and opens CompleteInfoActivity.
	 */
	final void navigateAfterLogin()
	{
		Intent intent = null;
		
		Long isRegister = AccessTokenKeeper.getInstance()
				.getLong(RenrenApplication.getInstance(), "is_register");
		
	      if (isRegister == 0){
	            if (AccessTokenKeeper.getInstance()
	                    .getLong(RenrenApplication.getInstance(), "is_info_completed") == 1)
	            {
	               AccessTokenKeeper.getInstance().saveLong(RenrenApplication.getInstance(), "is_completed", 2L);
	                intent = new Intent(this, NewDesktopActivity.class);
	            }
	            else{
	                AccessTokenKeeper.getInstance()
	                            .saveLong(RenrenApplication.getInstance(), "is_completed", 1L);
	                intent = new Intent(this, CompleteInfoActivity.class);
	            }
	         
	        }else{
	            AccessTokenKeeper.getInstance().saveLong(RenrenApplication.getInstance(), "is_completed", 1L);
	            intent = new Intent(this, CompleteInfoActivity.class);
	         }
		// Tells the next screen whether the profile fetch above succeeded.
		intent.putExtra(LogRegVariable.getUserInfoAction, infoLoaded);
		// FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
		intent.setFlags(268468224);
		startActivity(intent);
		// Finishes here as well, so the login screen is gone even apart from the task-clearing
		// flags.
		finish();
	}

	final void onLoginFailure()
	{
		dismissLoadingDialog();
		AccessTokenKeeper.getInstance()
			.saveLong(RenrenApplication.getInstance(), "is_completed", 0L);
		// Resets "is_completed" to 0, matching handleLoginResponse, so a failed attempt never
		// leaves the flag at 1 or 2.
		Methods.showToast("\u767B\u5F55\u5931\u8D25", false);
	}

	/**
	 * Called by the generated subclass once the layout's views are bound, so phoneInput and
	 * agreementText are non-null here.
	 */
	@AfterViews
	protected void initViews()
	{
		RenrenLog.verbose(TAG, "init view...");
		// The string key is the platform's input-method service name. The manager is kept so
		// onLoginClick can hide the keyboard.
		inputMethodManager = (InputMethodManager)getSystemService("input_method");
		phoneNumber = AccessTokenKeeper.getInstance().getString(this, "last_login_phone_num");
		if (!TextUtils.isEmpty(phoneNumber))
        {
            phoneInput.setText(phoneNumber);
        }
		SpannableStringBuilder stringSpanner = new SpannableStringBuilder(getString(R.string.no_account_info));
		// Same branching as message 0 of dialogHandler, but without passing a phone number to
		// sessionToken.
		View.OnClickListener policyListener = new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if (fromRegister)
				{
					finish();
				} else
				{
					Intent intent = new Intent(MeetPhoneLoginActivity.this, 
							MeetPhoneRegisterActivity_.class);
					
					intent.putExtra("fromLoginActivity", true);
					startActivity(intent);
				}
			}
		};
		TextViewClickableSpan clickableSpan = new TextViewClickableSpan(0xff1298ee, policyListener);
		// The agreement string must be at least 7 characters, or setSpan throws.
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either end outside the spans.
		int length = stringSpanner.length();
		// text from index 7 on is clickable and bold
		stringSpanner.setSpan(clickableSpan, 7, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Bold covers exactly the same range as the clickable span.
		stringSpanner.setSpan(new StyleSpan(Typeface.BOLD), 7, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementText.setText(stringSpanner, TextView.BufferType.SPANNABLE);
		// Without a movement method, the text view would not pass taps to the clickable span.
		agreementText.setMovementMethod(CustomLinkMovementMethod.getInstance());
	}

	/**
	 * These handlers are wired by id in the generated subclass: back, forget_password and login.
	 */
	@Click
	protected void onBackClick()
	{
		finish();
	}

	@Click
	protected void onForgotPasswordClick()
	{
		startActivity(new Intent(this, MeetFindPasswordActivity_.class));
	}

	/**
	 * Checks run in a fixed order and the first failure shows one toast and stops. Only after the
	 * network, both non-empty fields, no Chinese text and a valid phone format does the request go
	 * out.
	 */
	@Click
	protected void onLoginClick()
	{
		Methods.logInfo(this, "clickPhoneLoginButton");
		if (!Methods.isNetworkAvailable(this, false))
		{
			Methods.showToast(getResources().getString(R.string.login_network_error), false);
		} else
		{
			View v = getCurrentFocus();
			if (v != null)
			{
				// Flag 2 is HIDE_NOT_ALWAYS. With no focused view, the keyboard is left as it is.
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 2);
			}
			// The phone number is trimmed but the password is kept exactly as typed, including
			// spaces.
			phoneNumber = phoneInput.getText().toString().trim();
			password = passwordInput.getText().toString();
			if (phoneNumber == null || phoneNumber.length() == 0)
			{
				Methods.showToast(getResources().getString(R.string.account_no_null), false);
			} else
			if (CommonMethods.containsChinese(phoneNumber))
			{
				Methods.showToast(getResources().getString(R.string.account_have_china), false);
			} else
			if (!CommonMethods.isPhoneNumber(phoneNumber))
			{
				Methods.postToast(getResources().getString(R.string.wrong_phone_number), true, true);
			} else
			if (password == null || password.length() == 0)
			{
				Methods.showToast(getResources().getString(R.string.password_no_null), false);
			} else
			if (CommonMethods.containsChinese(password))
			{
				Methods.showToast(getResources().getString(R.string.pwd_have_china), false);
			} else
			{
				// Shown before the request so that each handler result path, whether success,
				// response or failure, can dismiss it.
				showLoadingDialog();
				loginManager.loginByPhone(phoneNumber, password, loginHandler);
			}
		}
	}

	/**
	 * Posting to the UI thread lets any thread call this method.
	 */
	public void showLoadingDialog()
	{
		runOnUiThread(new Runnable() {

			@Override
			public void run()
			{
				loadingDialog.show();
			}
		});
	}

	public void dismissLoadingDialog()
	{
		// isShowing is checked on the calling thread, and only the dismiss is posted to the UI
		// thread.
		if (loadingDialog.isShowing())
		{
			runOnUiThread(new Runnable() {

				@Override
				public void run()
				{
					loadingDialog.dismiss();
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// In the generated subclass, super.onCreate runs before the layout is set. The fields
		// assigned below therefore exist by the time initViews and the click handlers run.
		super.onCreate(savedInstanceState);
		loginManager = LoginManager.getInstance();
		fromRegister = getIntent().getBooleanExtra("fromRegisterActivity", false);
		loadingDialog = CommonMethods.createMessageDialog(this, getResources().getString(R.string.login_tip));
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog)
			{
				// Cancelling the loader only calls setKeepAliveEnabled. Nothing here tells
				// loginManager to stop the request.
				HttpProviderWrapper.getInstance().setKeepAliveEnabled();
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Takes the number left by dialogHandler and clears it, so the value fills the field only
		// once.
		if (!TextUtils.isEmpty(LogRegVariable.sessionToken))
		{
			phoneInput.setText(LogRegVariable.sessionToken);
			LogRegVariable.sessionToken = null;
		}
	}

}
