/*
 * Drives the login screen: the Renren and QQ buttons disable all three login buttons and hand
 * loginHandler to LoginManager, which reports back with message codes, while the phone button
 * opens phone login when a last phone number is stored and registration otherwise. A successful
 * login loads the profile through getUserInfoV6, copies it into LogRegVariable and Variables, and
 * navigateAfterLogin then picks the next screen from the stored is_register and is_info_completed
 * flags and records is_completed. The buttons become clickable again on failure, cancel,
 * navigation, pause and resume.
 */
package com.jalritec.right.meet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.desktop.NewDesktopActivity;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.login.CommonMethods;
import com.jalritec.right.login.MeetPhoneLoginActivity_;
import com.jalritec.right.login.MeetPhoneRegisterActivity_;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.net.http.HttpProviderWrapper;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

/**
 * Login screen. Renren and QQ results arrive on loginHandler; success fetches the profile, then opens
 * the desktop or the info-completion screen.
 */
public class MeetLoginTestActivity extends BaseActivity {

	public static String TAG = MeetLoginTestActivity.class.getSimpleName();

	/**
	 * Created at the end of onCreate, so show and dismiss must not run earlier; shown only for QQ
	 * logins, and cancelling it re-enables HTTP keep-alive.
	 */
	Dialog loadingDialog = null;
	/**
	 * -1001 until restoreCompletedStatus first reads is_completed; this file writes 0 on failure,
	 * 1 when profile info is incomplete and 2 when it is complete.
	 */
	public long completedStatus = -1001;
	/**
	 * Set when the profile request returns code 0 and passed on to the next screen under
	 * LogRegVariable.getUserInfoAction.
	 */
	boolean guided = false;

	/**
	 * Only the QQ button sets this; on a failure message the handler checks it to dismiss the
	 * dialog and log out of QQ.
	 */
	LogRegVariable$AccessTokenType loginType = LogRegVariable$AccessTokenType.NULL;
	LinearLayout renrenLoginButton, phoneLoginButton, qqLoginButton,
			environmentButton;
	LoginManager loginManager;
	private RegisterManager registerManager;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		RenrenLog.debug(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meet_login);
		renrenLoginButton = (LinearLayout) findViewById(R.id.login_by_renren);
		phoneLoginButton = (LinearLayout) findViewById(R.id.login_by_phone);
		qqLoginButton = (LinearLayout) findViewById(R.id.login_by_qq);
		environmentButton = (LinearLayout) findViewById(R.id.set_environment);
		loginManager = LoginManager.getInstance();
		registerManager = RegisterManager.getInstance();
		
		renrenLoginButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Buttons stay unclickable until loginHandler reports back or the activity pauses or
				// resumes.
				disableButtons();
				Methods.trackEvent(MeetLoginTestActivity.this,"clickRenRenLoginButton");
				loginManager.login(MeetLoginTestActivity.this, LogRegVariable$AccessTokenType.RENREN, loginHandler,true);			
			}
			
		});

		phoneLoginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				disableButtons();
				// A stored last login phone number chooses phone login over registration.
				String phone = AccessTokenKeeper.getInstance().getString(MeetLoginTestActivity.this, "last_login_phone_num");
				if (!TextUtils.isEmpty(phone)) {
					startActivity(new Intent(MeetLoginTestActivity.this,
							MeetPhoneLoginActivity_.class));
				} else {
					startActivity(new Intent(MeetLoginTestActivity.this,
							MeetPhoneRegisterActivity_.class));
				}
				// Re-enabled at once because this path opens another activity instead of waiting
				// on loginHandler.
				enableButtons();
			}

		});

		qqLoginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network check comes before disableButtons, so an offline tap leaves the
				// buttons clickable.
				if (!Methods.isNetworkAvailable(MeetLoginTestActivity.this,
						false)) {
					Methods.showToast(
							getResources().getString(R.string.no_network),
							false);
					return;
				}
				Methods.trackEvent(RenrenApplication.getInstance(), "clickQQ");
				disableButtons();
				// Tells loginHandler to dismiss the dialog and log out of QQ if this attempt fails.
				loginType = LogRegVariable$AccessTokenType.QQ;
				showLoadingDialog();
				loginManager.login(MeetLoginTestActivity.this, LogRegVariable$AccessTokenType.QQ, loginHandler,true);				
				Methods.trackEvent(RenrenApplication.getInstance(),"QQLoginSuccess");
			}

		});

		environmentButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MeetLoginTestActivity.this,
						MeetEnvironmentActivity.class));
			}

		});

		// Hidden, so its listener only fires if something shows the button again.
		environmentButton.setVisibility(View.GONE);
		restoreCompletedStatus();
		
		//make forbid toast
		if(getIntent().getBooleanExtra("is_after_forbid", false)){
			Methods.showToast(getString(R.string.forbid_error), true);
		}
		
		// Checked independently of is_after_forbid, so both toasts can show.
		if(getIntent().getBooleanExtra("ticket_error", false)) {
			Methods.showToast(getString(R.string.ticket_invalid), true);
		}
		
		loadingDialog = CommonMethods.createMessageDialog(this, getResources().getString(R.string.loading));
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				HttpProviderWrapper.getInstance().setKeepAliveEnabled();
			}
			
		});
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Re-enabling on pause and resume keeps the buttons from staying locked when the user
		// leaves mid-login or returns from the phone screens.
		enableButtons();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		enableButtons();
		MobclickAgent.onResume(this);
	}
	

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * messages run on the UI thread. Codes: 1 success, 2 failure, 3, 5 and unknown codes cancel,
	 * and 4 asks the server to finish a Renren login with this same handler, so its outcome
	 * arrives as another message. Nothing runs once the activity is finishing, exceptions are
	 * printed and swallowed, and completedStatus is reloaded after every message either way.
	 */
	Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {			
				try{
				if(!isFinishing()){
					switch (msg.what) {
					case 1:
						onLoginSuccess();
						break;
					case 2:
						if(loginType.equals(LogRegVariable$AccessTokenType.QQ)){
							dismissLoadingDialog();
							Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", MeetLoginTestActivity.this);
							if(mTencent!=null){
								mTencent.logout(MeetLoginTestActivity.this);
							}
						}
						handleLoginFailure(msg);
						break;
					case 3:
					case 5:
						onLoginCancel();
						break;
					case 4:
						loginManager.loginFromServer(LogRegVariable$AccessTokenType.RENREN, LogRegVariable.avatarPath, LogRegVariable.displayName, loginHandler);
						break;		
					default:
						onLoginCancel();
						break;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			restoreCompletedStatus();
		}
	};

	private void handleLoginFailure(Message msg) {
		RenrenLog.debug(TAG, "onLogFailed");
		enableButtons();
		// Marks the session as not completed before any toast.
		AccessTokenKeeper.getInstance().saveLong(
				RenrenApplication.getInstance(), "is_completed", 0);
		// Code defaults to -1 when absent; 100007 with a non-empty errMsg shows the server text,
		// 400000 the forbid text, and every other case, including 100007 with an empty errMsg, the
		// fixed failure text.
		int code = msg.getData().getInt("code", -1);
		String errMsg = msg.getData().getString("errMsg");
		if (code == 100007
				&& !TextUtils.isEmpty(errMsg)) {
			Methods.showToast(errMsg, false);
		}else if(code==400000){
			Methods.showToast(getString(R.string.forbid_error), true);
		}
		else {
			Methods.showToast(
					"\u767b\u5f55\u5931\u8d25",
					false);
		}
	}
	/**
	 * Real login success.
	 */
	final void onLoginSuccess() {
		RenrenLog.debug(TAG, "onLogSuccess");
		Methods.trackEvent(this, "RenRenLoginSuccess");
		Methods.showToast(
				"\u767b\u5f55\u6210\u529f",
				false);
		// The buttons stay disabled through the profile request; navigateAfterLogin re-enables
		// them.
		fetchUserInfo();
	}

	/**
	 * 真正取消登录
	 */
	final void onLoginCancel() {
		RenrenLog.debug(TAG, "onLogCancel");
		dismissLoadingDialog();
		enableButtons();
	}

	private void fetchUserInfo() {
		Log.d(TAG, "getUserInfo");
		INetResponse userInfoResponse = new INetResponse() {
			@Override
			public void onResponse(INetRequest req, JsonValue obj) {
				Log.d(TAG, "getUserInfo obj = " + obj.toJsonString());
				// Stays -1 when the reply is not a JSON object.
				int code = -1;
				if (obj instanceof JsonObject) {
					JsonObject object = (JsonObject) obj;
					code = (int) object.getNum("code", -1L);
					if (Methods.handleResponse(req, object)) {
						// The ticket is applied for any accepted reply, but profile fields only
						// when code is 0.
						LogRegVariable.applyTicket(object);
						if (code == 0) {
							RenrenLog.debug(TAG, "get user info success");
							JsonObject data = object.getJsonObject("data");
							LogRegVariable.applyProfile(data);
							LogRegVariable.lastUserName = data.getString("userName");
							LogRegVariable.setUserName(data.getString("userName"));
							Variables.userIdCache = LogRegVariable.lastUserName;
							LogRegVariable.setHeadUrl(data.getString("headUrl"));
							Variables.nameCacheI = LogRegVariable.getHeadUrl();
							LogRegVariable.universityName = data
									.getString("universityName");
							LogRegVariable.setGender((int) data.getNum("gender"));					
							guided = true;
							Log.d(TAG, "Guide adhoc");
							JsonArray photoUrlList = data
									.getJsonArray("photoUrlList");
							// hasPhotos and hasTags are only ever cleared here, never set true;
							// hasTags is cleared only when both tag arrays are missing or empty.
							if (photoUrlList == null
									|| photoUrlList.size() == 0) {
								LogRegVariable.hasPhotos = false;
							}
							JsonArray selfHabit = data
									.getJsonArray("myAttributeTag");
							JsonArray expectHabit = data
									.getJsonArray("myInterestTag");
							if ((selfHabit == null || selfHabit
									.size() == 0)
									&& (expectHabit == null || expectHabit
											.size() == 0)) {
								LogRegVariable.hasTags = false;
							}
							guided = true;
						}
					}
				}
				// Navigation depends only on isRecoverableCode, not on whether handleResponse
				// accepted the reply.
				if (Methods.isRecoverableCode(code)) {
					navigateAfterLogin();
				}
			}
		};
		// The stored uid and ticket are put on LogRegVariable before the request is sent.
		int uid = LogRegVariable.getStoredUid();
		LogRegVariable.setUserId(uid);
		Variables.sessionStartTime = LogRegVariable.getUserId();
		LogRegVariable.ticket = AccessTokenKeeper.getInstance().getString(
				RenrenApplication.getInstance(), "ticket");
		ServiceProvider.getUserInfoV6(userInfoResponse, uid, false);
	}

	final void navigateAfterLogin() {
		Intent intent = null;
		long resume = Long
				.valueOf(AccessTokenKeeper.getInstance().getLong(
						RenrenApplication.getInstance(), "is_register"));
		// is_register 0 with is_info_completed 1 records 2 and opens the desktop; is_register 0
		// otherwise, or any non-zero is_register, records 1 and opens CompleteInfoActivity.
		if (resume == 0) {
			if (AccessTokenKeeper.getInstance().getLong(
					RenrenApplication.getInstance(),
					"is_info_completed") == 1)// 恢复信息完整登录
			{
				AccessTokenKeeper.getInstance().saveLong(
						RenrenApplication.getInstance(),
						"is_completed",
						2L);
				intent = new Intent(this, NewDesktopActivity.class);
			} else {
				// 恢复信息不完整登录 未引导或引导未完成
				AccessTokenKeeper.getInstance().saveLong(
						RenrenApplication.getInstance(),
						"is_completed",
						1L);
				intent = new Intent(this, CompleteInfoActivity.class);
			}
		} else {
			// 信息不完整登录
			AccessTokenKeeper.getInstance().saveLong(
					RenrenApplication.getInstance(),
					"is_completed",
					1L);
			intent = new Intent(this, CompleteInfoActivity.class);
		}
		intent.putExtra(LogRegVariable.getUserInfoAction, guided);
		startActivity(intent);
		enableButtons();
		// finish removes the login screen after the next one has been started.
		finish();
	}

	void restoreCompletedStatus() {
		completedStatus = AccessTokenKeeper.getInstance().getLong(this,
				"is_completed");
	}

	/**
	 * environmentButton is left untouched by both this and enableButtons.
	 */
	void disableButtons() {
		renrenLoginButton.setClickable(false);
		phoneLoginButton.setClickable(false);
		qqLoginButton.setClickable(false);
	}

	void enableButtons() {
		renrenLoginButton.setClickable(true);
		phoneLoginButton.setClickable(true);
		qqLoginButton.setClickable(true);
	}


	public void showLoadingDialog(){
		// runOnUiThread lets this be called from any thread; on the UI thread it runs at once.
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				loadingDialog.show();
			}
			
		});
	}
	
	public void dismissLoadingDialog(){
		// isShowing is checked on the caller's thread before the dismiss is posted.
		if(loadingDialog.isShowing()){
			runOnUiThread(new Runnable(){

				@Override
				public void run() {
					loadingDialog.dismiss();
				}
				
			});
		}
	}

}
